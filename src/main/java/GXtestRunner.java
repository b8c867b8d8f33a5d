/*
 * Command-line entry point: reads the JSON file named by the first argument into ExecutionData
 * with Gson, runs it through Execution, writes the results file once more, runs cleanup and
 * deletes the session file. The process exits 0 after a run, 1 when there is nothing to run, and
 * -1 on any exception.
 */
import DTO.ExecutionData;
import DTO.Results.ExecutionResult;

import com.genexus.diagnostics.Cleanup;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GXtestRunner {

    public static void main(String[] args)
    {
        String executionDataFilePath = args[0];
        System.out.printf("Execution data received %s...%n",  executionDataFilePath);

        try {
            String fileContent = new String (Files.readAllBytes(Paths.get(executionDataFilePath)));
            Gson gson = new Gson();
            ExecutionData executionData = gson.fromJson(fileContent, ExecutionData.class);
            if(executionData.Tests.size() + executionData.Suites.size() == 0)
            {
                System.out.println("error: nothing to run");
                System.exit(1);
            }
            // Session file name, falling back to gxtest4 when the variable is unset.
            String session = System.getenv("GXTEST_SESSION_ID");
            if(session == null){
                session = "gxtest4";
            }

            Execution execution = new Execution(executionData, session);
            ExecutionResult executionResult = execution.Execute();
            // Written again because Execute sets End after its last write.
            Utils.serializeToXMLFile(executionResult, executionData.TargetResultsFile);

            Cleanup.now();

            if ((new File(session)).exists()){
                try {
                    (new File(session)).delete();
                } catch (Exception ex) {
                    System.out.printf("error: deleting execution data file '%s': %s%n", session, ex.getMessage());
                }
            }
            System.out.println("Execution ended successfully");
            
            System.exit(0);
        } catch (Exception e) {
            System.out.printf("error: GXtestRunner -> %s%n", e.getMessage());
            e.printStackTrace();
            System.exit(-1);
        }
    }
}
