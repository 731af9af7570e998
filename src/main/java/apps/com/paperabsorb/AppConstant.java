/*
 * Holds fixed values: a three-column grid with padding 8, a marker string and accepted image file
 * extensions.
 */
package apps.com.paperabsorb;

import java.util.Arrays;
import java.util.List;

public class AppConstant {
    public static final int NUM_OF_COLUMNS = 3;

    public static final int GRID_PADDING = 8;
    public static final String qrString = "qr.example";

    public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");

}
