package util;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Makes a fragment for a page path such as "download/my_downloaded?type=1&downloadClassification=pdf":
 * the query's values become its arguments, whole numbers as ints.
 */
public class FragmentFactory {

    public static <T extends Fragment> T create(String path, Class<T> fragmentClass) {
        T fragment;
        try {
            fragment = fragmentClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot make " + fragmentClass.getName(), e);
        }
        Uri uri = Uri.parse(path);
        Bundle arguments = new Bundle();
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            if (value.matches("-?\\d{1,9}")) {
                arguments.putInt(key, Integer.parseInt(value));
            } else {
                arguments.putString(key, value);
            }
        }
        fragment.setArguments(arguments);
        return fragment;
    }
}
