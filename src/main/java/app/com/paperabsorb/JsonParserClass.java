package app.com.paperabsorb;

/**
 * Holds no state and does no work beyond its no-argument constructor.
 */
public class JsonParserClass {

    public JsonParserClass() {


    }

}
