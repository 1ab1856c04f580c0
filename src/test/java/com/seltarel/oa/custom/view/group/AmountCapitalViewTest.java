/*
 * Feeds amounts into AmountCapitalView and checks the Chinese capital text it shows. The checks
 * cover a full amount with jiao and fen, a single zero for a run of empty places, the whole-yuan
 * suffix and zero itself. They also check that empty input hides the text and that each raw input,
 * the empty one included, reaches the listener in order.
 */
package com.seltarel.oa.custom.view.group;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.seltarel.oa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmountCapitalViewTest {
    @Test
    public void amountIsShownInChineseCapitalsAndReported() {
        AmountCapitalView view = new AmountCapitalView(ApplicationProvider.getApplicationContext(), null);
        List<String> reported = new ArrayList<>();
        // The listener receives the raw string as entered, not the converted text.
        view.setInputValueListener(reported::add);
        TextView capital = view.findViewById(R.id.tv_amount_capital);

        view.setEditTextValue("1234.56");
        assertEquals("壹仟贰佰叁拾肆元伍角陆分", capital.getText().toString());
        assertEquals(View.VISIBLE, capital.getVisibility());
        view.setEditTextValue("10005");
        // In 10005 the empty thousands, hundreds and tens collapse into a single zero character
        // before the five.
        assertEquals("壹万零伍元整", capital.getText().toString());
        view.setEditTextValue("0");
        assertEquals("零元整", capital.getText().toString());
        view.setEditTextValue("");
        // Empty input hides the capital row instead of showing an empty conversion.
        assertEquals(View.GONE, capital.getVisibility());
        assertEquals(Arrays.asList("1234.56", "10005", "0", ""), reported);
    }
}
