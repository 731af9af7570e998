package app.com.paperabsorb;

/**
 * ImageDisplayActivity declares a field of this type and never sets it.
 */
public class GridViewImageAdapter {
}
