/*
 * Part of the stand-in servers (see README.md): the one sample data file that the web-service
 * and Sync Gateway stand-ins answer from, stubs/sample-data.json.
 */
package standins;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class SampleData {

    public static final File FILE = new File("stubs/sample-data.json");

    @SuppressWarnings("unchecked")
    public static Map<String, Object> load() throws IOException {
        return new ObjectMapper().readValue(FILE, Map.class);
    }
}
