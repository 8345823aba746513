package la.shanggou.live.models;

import android.net.Uri;
import android.text.TextUtils;

import com.cydezo.biz.core.base.BaseApplication;
import com.sh.mk.mkchat.R;

import java.util.Calendar;

/**
 * The signed-in user's profile.
 */
public class User {
    public int uid;
    public String nickname;
    public int gender;
    public String mobile;
    /** Avatar URL. */
    public String portrait;
    public String profession;
    public String description;
    /** URL of the recorded voice introduction. */
    public String voice;
    /** The home city's area id, and its name. */
    public String city;
    public String hometown;
    /** 0..4, see UserTextFormatter. */
    public int emotion;
    /** Birthday as "yyyy-M-d" (zero-padded or not). */
    public String birth;

    public Uri getPortraitUri() {
        return TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait);
    }

    public String getGenderText() {
        return BaseApplication.getContext().getString(gender == 1 ? R.string.choose_gender_man : R.string.choose_gender_women);
    }

    public String getHometownName() {
        return hometown == null ? "" : hometown;
    }

    /** The signature, or a hint when none is set. */
    public String getDescription() {
        return TextUtils.isEmpty(description) ? BaseApplication.getContext().getString(R.string.description_empty) : description;
    }

    public String getAge() {
        return getAge(birth);
    }

    public int getAgeYear() {
        return parseBirth(birth)[0];
    }

    public int getAgeMonth() {
        return parseBirth(birth)[1];
    }

    public int getAgeDay() {
        return parseBirth(birth)[2];
    }

    /** Full years from the birthday to today, "" when no birthday is set. */
    public static String getAge(String birth) {
        if (TextUtils.isEmpty(birth)) {
            return "";
        }
        int[] date = parseBirth(birth);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - date[0];
        int month = today.get(Calendar.MONTH) + 1;
        if (month < date[1] || (month == date[1] && today.get(Calendar.DAY_OF_MONTH) < date[2])) {
            age--;
        }
        return String.valueOf(Math.max(age, 0));
    }

    /** Year, month and day of "yyyy-M-d"; 1995-1-1 when unset or unreadable. */
    private static int[] parseBirth(String birth) {
        int[] date = {1995, 1, 1};
        if (birth != null) {
            String[] parts = birth.split("-");
            try {
                for (int i = 0; i < 3 && parts.length == 3; i++) {
                    date[i] = Integer.parseInt(parts[i].trim());
                }
            } catch (NumberFormatException ignore) {
                return new int[]{1995, 1, 1};
            }
        }
        return date;
    }
}
