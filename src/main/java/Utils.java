import jakarta.xml.bind.JAXB;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * XML reading and writing of the results and session files. Public fields are bound as elements
 * named like the fields.
 */
public class Utils {

    public static String toXml(Object object) {
        StringWriter writer = new StringWriter();
        JAXB.marshal(object, writer);
        return writer.toString();
    }

    public static void serializeToXMLFile(Object object, String path) {
        JAXB.marshal(object, new File(path));
    }

    public static Object deserializeFromXMLFile(String path, Class<?> type) {
        return JAXB.unmarshal(new File(path), type);
    }

    public static void saveSession(String session, String xml, String path) throws IOException {
        Files.write(Paths.get(path), xml.getBytes(StandardCharsets.UTF_8));
    }
}
