package apps.com.paperabsorb;

/**
 * Declares no members; ImageHistory sends requests through JSONParser.
 */
public class JsonParserClass {
}
