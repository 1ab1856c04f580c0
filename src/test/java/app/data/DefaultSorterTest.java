/*
 * Checks that DefaultSorter reorders chat members in place by the pinyin of their names, and that
 * the chained collectIndexKeys call fills a list with one key per section, in order. Names
 * starting with a Latin letter mix into the letter sections, and names starting with anything else
 * go last under "#".
 */
package app.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.contact.ChatMember;

@RunWith(RobolectricTestRunner.class)
public class DefaultSorterTest {

    private static ChatMember member(String name) {
        ChatMember member = new ChatMember();
        member.setName(name);
        return member;
    }

    @Test
    public void sortsByPinyinWithNonLettersLast() {
        List<ChatMember> members = new ArrayList<>(Arrays.asList(member("张三"), member("3D"), member("李四"), member("阿明"), member("bob")));
        List<String> keys = new ArrayList<>();
        new DefaultSorter().sortItems(members).collectIndexKeys(members, keys);

        List<String> names = new ArrayList<>();
        for (ChatMember m : members) names.add(m.getName());
        assertEquals(Arrays.asList("阿明", "bob", "李四", "张三", "3D"), names);
        assertEquals(Arrays.asList("A", "B", "L", "Z", "#"), keys);
        assertEquals("ZHANGSAN", members.get(3).getPinyin());
    }

    @Test
    public void aLongListWithManyNamesStartingWithADigitSorts() {
        List<ChatMember> members = new ArrayList<>();
        // Even i makes a digit-first name and odd i a name starting with 张, so each kind has 16
        // entries; the odd ones fill indexes 0 to 15, and the digit ones start at 16 with "0号"
        // first.
        for (int i = 0; i < 32; i++) members.add(member(i % 2 == 0 ? i + "号" : "张" + i));
        List<String> keys = new ArrayList<>();
        new DefaultSorter().sortItems(members).collectIndexKeys(members, keys);

        assertEquals(Arrays.asList("Z", "#"), keys);
        assertEquals("张1", members.get(0).getName());
        assertEquals("0号", members.get(16).getName());
    }
}
