package com.rendalin.colorpicker;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

// used to translate RGB values into a color name
public class ColorNames {

    ArrayList<String> colorNames = new ArrayList<>();
    ArrayList<Integer> reds = new ArrayList<>();
    ArrayList<Integer> greens = new ArrayList<>();
    ArrayList<Integer> blues = new ArrayList<>();

    /**
     * Each CSV row is read as name at index 0 and red, green and blue at indexes 2 to 4. Rows
     * whose name contains "(", a curly apostrophe or "#" are skipped. A read error keeps the rows
     * parsed so far.
     */
    public ColorNames(Activity activity) {
        InputStream is = activity.getResources().openRawResource(R.raw.colorhexa_com);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
        String line = "";

        try {
            while ((line = reader.readLine()) != null) {
                String[] tokens = line.split(",");

                if (tokens[0].contains("(") || tokens[0].contains("\u2019")
                        || tokens[0].contains("#"))
                    continue;

                colorNames.add(tokens[0]);
                reds.add(Integer.parseInt(tokens[2]));
                greens.add(Integer.parseInt(tokens[3]));
                blues.add(Integer.parseInt(tokens[4]));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            is.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the sum of absolute channel differences: (250, 0, 0) against (255, 0, 0) scores 5. The
     * maximum is 765, so 999999 is always beaten. On a tie, the earlier entry wins. An empty table
     * throws on get(0).
     */
    public String getColorName(int red, int green, int blue) {
        int minDistance = 999999;
        int minIndex = 0;

        for (int i = 0; i < colorNames.size(); i++) {
            int distance = 0;
            distance += Math.abs(red - reds.get(i));
            distance += Math.abs(green - greens.get(i));
            distance += Math.abs(blue - blues.get(i));

            if (distance < minDistance) {
                minIndex = i;
                minDistance = distance;
            }
        }
        return colorNames.get(minIndex);
    }
}
