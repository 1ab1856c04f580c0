/*
 * Static helpers shared across the app. They convert a decimal amount string into a Chinese
 * uppercase money phrase, show or hide views, convert dates and pixels, join and split on commas,
 * space out links and Chinese text, and work out screen sizes and image fits. The money path runs
 * from toChineseAmount, which cleans and splits the string, through toDigitArray,
 * hasTenThousandUnit, integerToChinese and fractionToChinese, all reading the NUMBERS, IUNIT and
 * DUNIT tables. Several helpers read density or the login id through the HaoYaoApplication
 * singleton, so the application must already exist.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.model.MessageItem;

import com.seltarel.oa.common.HaoYaoApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class CommonUtils {
    /**
     * Uppercase digit characters indexed by digit value, so NUMBERS[7] is the character for seven.
     */
    private final static String[] NUMBERS = {
            "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"
    };
    /**
     * Place units indexed by position counted from the right of the integer part: 0 is 元, 4 and 12
     * are 万, 8 is 亿. Its length of 16 is the longest integer part toChineseAmount accepts.
     */
    private final static String[] IUNIT = {"元", "拾", "佰", "仟", "万", "拾", "佰", "仟",
            "亿", "拾", "佰", "仟", "万", "拾", "佰", "仟"
    };
    /**
     * Units for the first, second and third fractional digits; fractionToChinese ignores any later
     * digits.
     */
    private final static String[] DUNIT = {"角", "分", "厘"};
    /**
     * 将数字字符串逐位转换为 int 数组
     *
     * @param string 对应的字符
     * @return int[] 字符对应的阿拉伯字串
     */
    public static int[] toDigitArray(String string) {
        // Each character is parsed on its own, so "705" gives {7,0,5}, an empty string gives an
        // empty array, and any non-digit character throws NumberFormatException.
        int[] digitArray = new int[string.length()];
        for (int i = 0; i < string.length(); i++) {
            digitArray[i] = Integer.parseInt(string.substring(i, i + 1));
        }
        return digitArray;
    }

    public static int getCurrentLoginId() {
        // -1 marks the id as not yet loaded. The first call reads it from shared preferences into
        // the static field, and later calls return that cached value.
        if (-1 == HaoYaoApplication.currentLoginId) {
            HaoYaoApplication.currentLoginId = SharedPrefsUtils.Companion.getInt("userId");
        }
        return HaoYaoApplication.currentLoginId;
    }

    /**
     * 隐藏一个或者多个View
     *
     * @param views 若当前View已经隐藏或者没有设置背景，任然设置
     */
    public static void hideViews(View... views) {
        // Null entries are skipped. GONE also removes the view from layout, while
        // makeViewsInvisible keeps its space.
        for (View view : views) {
            if (view != null) view.setVisibility(View.GONE);
        }
    }
    /**
     * 显示一个或者多个View
     *
     * @param views 若当前View已经显示或者没有设置背景，任然设置
     */
    public static void showViews(View... views) {
        for (View view : views) {
            if (view != null) view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 隐藏一个或者多个View
     *
     * @param views 不可见，但占据空间
     */
    public static void makeViewsInvisible(View... views) {
        for (View view : views) {
            if (view != null) view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 判断 数字的万级位是否为0
     *
     * @param string 对应的字符
     *
     * @return boolean
     */
    public static boolean hasTenThousandUnit(String string) {
        // Looks only at the 万 group, the four digits just left of the last four. "123456789"
        // parses "2345", "50000" parses "5", and "100000000" parses "0000" and returns false, so
        // integerToChinese prints no 万 there.
        int length = string.length();
        if (length > 4) {
            int subLength = length > 8 ? 8 : length;
            return Integer.parseInt(length > 8 ? string.substring(length - subLength, length - 4) :
                    string.substring(0, length - 4)) > 0;
        } else {
            return false;
        }
    }
    public static boolean hasText(CharSequence charSequence) {
        return hasNonWhitespace(charSequence);
    }

    public static boolean hasNonWhitespace(CharSequence charSequence) {
        // True when at least one character is not whitespace, so an empty string or one of only
        // spaces, tabs or newlines gives false. The pattern is compiled again on every call.
        return Pattern.compile("[^\\s]").matcher(charSequence).find();
    }

    /**
     * 转换为 STRING 例如:7229
     *
     * @param digitArray 数字对应的的阿拉伯数字
     *
     * @param hasTenThousandUnit 判断 数字的万级位是否为0
     *
     * @return String
     */
    public static String integerToChinese(int[] digitArray, boolean hasTenThousandUnit) {
        StringBuilder integerStringBuilder = new StringBuilder();
        int numIndex;
        String iUnit;
        int integerArrayLength = digitArray.length;
        // A digit's place is counted from the right as numIndex = length - i: 1 is the units
        // digit, 5 the 万 boundary, 9 亿, and 13 the upper 万.
        for (int i = 0; i < integerArrayLength; i++) {
            iUnit = "";
            // A zero prints no digit of its own. At a group boundary it emits that group's unit
            // (亿, 万, or 元 in the units place), and it adds 零 when the next digit is non-zero.
            if (digitArray[i] == 0) {
                numIndex = integerArrayLength - i;
                // The 亿 and upper 万 boundaries always get their unit. The lower 万 gets it only
                // when hasTenThousandUnit found a non-zero digit in that group. So "100000000"
                // gives 壹亿元, with no 万.
                if (numIndex == 13) {
                    iUnit = IUNIT[4];
                } else if (numIndex == 9) {
                    iUnit = IUNIT[8];
                } else if (numIndex == 5 && hasTenThousandUnit) {
                    iUnit = IUNIT[4];
                } else if (numIndex == 1) {
                    iUnit = IUNIT[0];
                }
                // numIndex > 1 keeps i + 1 inside the array. For example, 10005 gives 壹万零伍元.
                if ((numIndex > 1) && (digitArray[(i + 1)] != 0)) {
                    iUnit = iUnit + NUMBERS[0];
                }
            }
            // A non-zero digit takes the unit of its own place, so any non-empty integer part ends
            // with 元.
            String str = digitArray[i] != 0 ? NUMBERS[digitArray[i]] + IUNIT[(integerArrayLength - i - 1)] : iUnit;
            integerStringBuilder.append(str);
        }
        return integerStringBuilder.toString();
    }

    /**
     * 转换为分数
     *
     * @param digitArray 数字对应的的阿拉伯数字
     *
     * @return String
     */
    public static String fractionToChinese(int[] digitArray) {
        StringBuilder fractionBuilder = new StringBuilder();
        String str;
        // The loop stops at DUNIT.length, so "125" gives 壹角贰分伍厘 and any fourth digit is ignored.
        // Zero digits print nothing, so "05" gives only 伍分.
        for (int i = 0; (i < digitArray.length) && (i != DUNIT.length); i++) {
            str = digitArray[i] == 0 ? "" : NUMBERS[digitArray[i]] + DUNIT[i];
            fractionBuilder.append(str);
        }
        return fractionBuilder.toString();
    }

    /**
     * @param value 数字
     *
     * @return String
     */
    public static String toChineseAmount(String value) {
        String intStr;
        String demicalStr;
        // Thousands separators are removed first. The first '.' splits integer from fraction; a
        // leading '.' means an empty integer part, and no '.' means no fraction.
        value = value.replaceAll(",", "");
        if (value.indexOf(".") > 0) {
            intStr = value.substring(0, value.indexOf("."));
            demicalStr = value.substring(value.indexOf(".") + 1);
        } else if (value.indexOf(".") == 0) {
            intStr = "";
            demicalStr = value.substring(1);
        } else {
            intStr = value;
            demicalStr = "";
        }
        if (!"".equals(intStr)) {
            // The round trip through long strips leading zeros, so "007" becomes "7". A zero
            // integer part becomes empty, so only the fraction is spelled. Text that is not a
            // plain integer or is beyond long range throws NumberFormatException here.
            intStr = Long.toString(Long.parseLong(intStr));
            if ("0".equals(intStr)) {
                intStr = "";
            }
        }
        // More than 16 integer digits cannot be placed in IUNIT, so the cleaned input is printed
        // and returned unchanged.
        if (intStr.length() > IUNIT.length) {
            System.out.println(value + ":超出处理能力");
            return value;
        }
        int[] integerArray = toDigitArray(intStr);
        //判断万为是否为0
        boolean isTenThousandUnit = hasTenThousandUnit(intStr);
        int[] demicalArray = toDigitArray(demicalStr);
        // Example: "1,234.5" gives 壹仟贰佰叁拾肆元伍角, "1234" gives 壹仟贰佰叁拾肆元整.
        String integerPart = integerToChinese(integerArray, isTenThousandUnit);
        String fractionPart = fractionToChinese(demicalArray);
        if (fractionPart.isEmpty()) {
            // With no non-zero fraction digit the phrase ends in 整, and a zero amount such as "0"
            // or "0.00" becomes 零元整.
            return (integerPart.isEmpty() ? NUMBERS[0] + IUNIT[0] : integerPart) + "整";
        }
        // Otherwise 整 is left off. "0.5" yields only 伍角, since the empty integer part adds
        // nothing.
        return integerPart + fractionPart;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(Long d) {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // The device's default time zone and locale apply.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(d));
    }

    /**
     * Returns 0 when the text does not parse, so a failure cannot be told apart from the epoch
     * itself.
     */
    public static long parseDateTime(String dateStr) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = format.parse(dateStr);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * char 过滤空格输入
     */
    public static void blockSpaces(EditText editText) {
        // setFilters replaces the field's whole filter array, so any filter set earlier, such as a
        // length limit, no longer applies.
        editText.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) ->
                        filterSpaceInput(" ", source, start, end, dest, dstart, dend)
        });
    }

    public static CharSequence filterSpaceInput(String filter_char, CharSequence source,
                                                int start, int end, Spanned dest,
                                                int dstart, int dend) {
        // InputFilter treats a null return as accepting the edit unchanged and "" as dropping it.
        // The whole inserted text is compared, so a single typed space is blocked, while a paste
        // like "a b" keeps its space.
        if (filter_char.equals(source.toString())) {
            return "";
        }
        return null;
    }

    public static int pxToDp(float pxValue) {
        final float scale = HaoYaoApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 100 px at density
        // 3 gives 33.83, which becomes 33.
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * dp 转换为 px
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getChangedValue(MessageItem item, String value) {
        // Returns the item's latest received content only when it differs from value; null means
        // there is no item or nothing changed. TextUtils.equals counts two nulls as equal.
        if (item == null) {
            return null;
        }
        String nV = item.getReceiveLastContent();
        if (TextUtils.equals(value, nV)) {
            return null;
        }
        return nV;
    }

    /**
     * 将 List<String> 转换成逗号分隔的单一字符串
     *
     * @param list 要转换的字符串列表
     * @return 逗号分隔的字符串
     */
    public static String joinWithComma(List<String> list) {
        // A null or empty list yields "". Null elements are appended as the text "null".
        if (list == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String value = list.get(i);
            // The last element gets no trailing comma, so [a, b] becomes "a,b".
            if (i == list.size() - 1) {
                builder.append(value);
            } else {
                builder.append(value).append(",");
            }
        }
        return builder.toString();
    }

    /**
     * 将逗号分隔的字符串转换成 List<String>
     *
     * @param value 要转换的逗号分隔的字符串
     * @return 字符串列表
     */
    public static ArrayList<String> splitByComma(String value) {
        ArrayList<String> result = new ArrayList<>();
        if (value == null || value.isEmpty()) {
            return result;
        }

        if (value.contains(",")) {
            // String.split drops trailing empty pieces but keeps leading ones: "a,b," gives [a,
            // b], ",a" gives ["", a], and "," alone gives an empty list.
            Collections.addAll(result, value.split(","));
        } else {
            result.add(value);
        }
        return result;
    }

    public static int parseIntSafe(String value) {
        // Any parse failure, including null, returns 0, so a failed parse looks the same as the
        // text "0".
        int code = 0;
        try {
            code = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * 链接类文字前后增加空格防止粘连
     *
     * @param text 要处理的速记文字
     * @return 返回处理后的新文字
     */
    public static String addSpacesAroundText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        // A domain suffix gets a trailing space only when no occurrence of it is followed by a
        // path or an encoded character; the replace then changes every occurrence.
        if (!text.contains(".com/") && !text.contains(".com%")) {
            text = text.replace(".com", ".com ");
        }

        if (!text.contains(".cn/") && !text.contains(".cn%")) {
            text = text.replace(".cn", ".cn ");
        }

        if (!text.contains(".net/") && !text.contains(".net%")) {
            text = text.replace(".net", ".net ");
        }

        // Every "http" gets a leading space unless the text already starts with it. The www step
        // is skipped when www already follows a scheme.
        if (!text.startsWith("http") && text.contains("http")) {
            text = text.replace("http", " http");
        }

        if (!text.startsWith("www") && text.contains("www")
                && !text.contains("http://www") && !text.contains("https://www")) {
            text = text.replace("www", " www");
        }

        // Matches one character in the common CJK ideograph range.
        String regex = "[\\u4e00-\\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        char tempC;
        char preC;
        String preString;
        StringBuilder builder = new StringBuilder();
        // For example, "ab中" becomes "ab 中", while "[中" and "中a" stay as they are.
        for (int i = 0; i < text.length(); i++) {
            tempC = text.charAt(i);
            if (i > 0) {
                preC = text.charAt(i - 1);
                preString = String.valueOf(preC);
                Matcher matchT = pattern.matcher(String.valueOf(tempC));
                Matcher matchP = pattern.matcher(preString);
                boolean preIsValid = matchP.find();
                boolean isValid = matchT.find();
                // 如果前面为非汉字，当前是汉字，且前面字符为非[] 则添加空格，否则不添加
                if (!preIsValid && isValid) {
                    if (preString.equals("[") || preString.equals("]")) {
                        builder.append(tempC);
                    } else {
                        builder.append(" ").append(tempC);
                    }
                } else {
                    builder.append(tempC);
                }
            } else {
                builder.append(tempC);
            }
        }
        return builder.toString();
    }

    /**
     * 获取颜色值所对应的颜色
     */
    public static @ColorInt int getColorCompat(Context context,
                                               @ColorRes int res) {
        return ContextCompat.getColor(context, res);
    }
    /**
     * 获取图片文件所对应的图片
     */
    public static @Nullable Drawable getDrawableCompat(Context context,
                                                       @DrawableRes int res) {
        return ContextCompat.getDrawable(context, res);
    }

    public static String getStringRes(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static <T> T getParcelableExtraCompat(@NonNull Intent intent,
                                                 @Nullable String name,
                                                 @NonNull Class<T> clazz) {
        // The typed overload is used from API 33. Older releases use the untyped call, whose
        // result is returned as T without a runtime class check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getParcelableExtra(name, clazz);
        } else {
            return intent.getParcelableExtra(name);
        }
    }

    public static int dpToPxApp(float dpValue) {
        // Same rounding as dpToPx, but it uses the application's resources, so it needs no
        // Context.
        final float scale = HaoYaoApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /** 获取系统屏幕的高度 */
    public static int getSystemScreenHeight() {
        // Resources.getSystem() describes the device as a whole, not a particular context or
        // window.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
    /** 获取系统屏幕的高度 */
    public static int getWindowHeight(Context context) {
        // Filled from the default display of the context's window manager.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
    /** 获取系统屏幕的宽度 */
    public static int getSystemScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
    /** 获取系统屏幕的宽度 */
    public static int getWindowWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    /**
     * 按照容器的宽高比例等比缩放图片
     */
    public static int[] calcScaledSize(int containerWidth, int containerHeight, int realWidth, int realHeight) {
        LogUtils.log("scaledSize  containerWidth: " + containerWidth +
                " containerHeight: " + containerHeight + " realWidth: " + realWidth +
                " realHeight: " + realHeight);
        // Fits the image inside the container while keeping its aspect ratio. A 1000x500 container
        // (ratio 2) with a 400x400 image (ratio 1) gives 500x500, bounded by height. A 2000x500
        // image (ratio 4) gives 1000x250, bounded by width. Results are truncated to int.
        float containerRatio = (float)containerWidth/containerHeight;
        float artworkRatio = (float)realWidth/(float)realHeight;
        int width, height;
        if(artworkRatio < containerRatio){
            height = containerHeight;
            width = (int)(artworkRatio * height);
        } else{
            width = containerWidth;
            height = (int)(width / artworkRatio);
        }
        return new int[]{width, height};
    }
}
