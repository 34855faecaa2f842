package olec;

public class Parameter {

    // The wedding server's host:port, set with -Dolec.host=<host>:<port>
    public static String host = System.getProperty("olec.host", "localhost:8080");
}
