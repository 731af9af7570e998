package app.com.paperabsorb;

import android.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends form-encoded HTTP requests and returns each reply parsed as a JSONObject.
 */
public class JSONParser {

    public JSONParser() {


    }

    /**
     * Sends the params form-encoded (UTF-8): as the body of a POST, or as the query string of a
     * GET. The reply is parsed as one JSON object. When the server can't be reached or the reply is
     * no JSON, an empty JSONObject comes back, so the callers' getInt and getString throw
     * JSONException.
     */
    public JSONObject makeHTTPRequest(String url, String method, List<Pair<String, String>> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (Pair<String, String> param : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.first, "UTF-8"));
                // A null value is sent as the bare name.
                if (param.second != null) {
                    query.append('=').append(URLEncoder.encode(param.second, "UTF-8"));
                }
            }

            HttpURLConnection conn;
            if (method.equals("POST")) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            } else {
                if (query.length() > 0) {
                    url = url + "?" + query;
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder reply = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                reply.append(line).append('\n');
            }
            reader.close();
            conn.disconnect();

            return new JSONObject(reply.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

}
