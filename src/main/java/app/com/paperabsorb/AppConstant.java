package app.com.paperabsorb;

import java.util.Arrays;
import java.util.List;

/**
 * Holds app-wide constants only. It has no state or behavior.
 */
public class AppConstant {
	// Number of columns of Grid View
	public static final int NUM_OF_COLUMNS = 3;

	// Gridview image padding
	public static final int GRID_PADDING = 8;

	// supported file formats
	public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg",
			"png");
	
	public static final String qrString = "qrlink.example";
	

}
