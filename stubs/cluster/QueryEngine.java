/*
 * Stand-in for the cluster's query engine (not the real engine); stubs/cluster/start compiles it
 * into /server/turn/deploy/build-current/turn/build. Its first argument, taken from the operation's
 * class in conf/Configure.xml, names the operation; the others are those that
 * CheetahAssistant.execute_query builds for it. It registers itself as a running job for the
 * hadoop stand-in, waits a few seconds, writes a result of a header and one row for each non-blank
 * line of the query file where the program looks for it (and a .zip beside a result whose name has
 * an extension), then prints "Job is done".
 */
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class QueryEngine {
    private static final String USERS_DIR = "/home/apps/cheetah-users/";
    private static final Path JOBS_DIR = Paths.get("/server/hadoop/jobs");
    private static final int RUN_SECONDS = 15;

    public static void main(String[] args) throws Exception {
        String operation = args.length > 0 ? args[0] : "";
        String user, query_file;
        Path result;
        switch (operation + " " + (args.length - 1)) {
            case "CQL 3": // user query_file output_file
                user = args[1]; query_file = args[2];
                result = Paths.get(USERS_DIR + user + "/" + args[3]);
                break;
            case "UNIVERSAL_CQL 3": // user/tmp<ts> market_id query_file
                user = args[1].substring(0, args[1].indexOf('/')); query_file = args[3];
                result = runDir(args[1]).resolve("Test_77432832.txt");
                break;
            case "CQL_Analytics 4": // user query_file market_id ca_<ts>
            case "Adhoc_CQL_Analytics 5": // ... input_files
                user = args[1]; query_file = args[2];
                result = runDir(user + "/" + args[4]).resolve("table.txt");
                break;
            case "AdHoc_UCQL 5": // user input_files query_file output_file market_id
                user = args[1]; query_file = args[3];
                result = Paths.get(USERS_DIR + user + "/" + args[4] + ".txt");
                break;
            case "AdHoc_CQL 4": // user input_files query_file output_file
                user = args[1]; query_file = args[3];
                result = Paths.get(USERS_DIR + user + "/" + args[4]);
                break;
            default:
                System.out.println("Usage: QueryEngine <operation> <the operation's arguments>");
                return;
        }

        long start = System.currentTimeMillis();
        long pid = ProcessHandle.current().pid();
        final Path job_file = JOBS_DIR.resolve("job_" + start + "_" + pid);
        Files.write(job_file, (pid + "\t" + start + "\t" + user + "\n").getBytes());
        Runtime.getRuntime().addShutdownHook(new Thread(() -> job_file.toFile().delete()));
        System.out.println("Start job with ID: " + job_file.getFileName());
        Thread.sleep(RUN_SECONDS * 1000L);

        List<String> rows = new ArrayList<String>();
        rows.add("row\tquery_line");
        for (String line : Files.readAllLines(Paths.get(query_file)))
            if (!line.trim().isEmpty()) rows.add(rows.size() + "\t" + line.trim());
        Files.write(result, rows);

        String name = result.getFileName().toString();
        if (name.contains(".")) {
            File zip = result.resolveSibling(name.substring(0, name.lastIndexOf('.')) + ".zip").toFile();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry(name));
                out.write(Files.readAllBytes(result));
            }
        }
        System.out.println("Wrote " + (rows.size() - 1) + " records to " + result);
        System.out.println("Job is done");
    }

    /** The run directory that the program's mkdir made as external-users/<market>/<path>. */
    private static Path runDir(String path) throws Exception {
        for (File market : new File(USERS_DIR + "external-users").listFiles())
            if (new File(market, path).isDirectory()) return market.toPath().resolve(path);
        throw new Exception("No run directory " + path + " under " + USERS_DIR + "external-users");
    }
}
