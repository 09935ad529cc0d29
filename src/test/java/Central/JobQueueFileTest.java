/*
 * Writes two jobs to a queue file, one Job.toEntry line each, and reads the file back with
 * CSVHandler.loadCSV. It then checks that each row rebuilds a job with the same four paths, in the
 * same order as they were written.
 */
package Central;

import static org.junit.jupiter.api.Assertions.assertEquals;

import FileHandler.CSVHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobQueueFileTest {
	@TempDir
	Path dir;

	@Test
	void savedQueueLoadsBackInOrder() throws Exception {
		List<Job> jobs = List.of(new Job("/a/p.fasta", "/a/s.ssf", "/a/m.mgf", "/a/r.zhrs"), new Job("/b/p.fa", "/b/s.ssf", "/b/m.mgf", "/b/r.zhrs"));
		ArrayList<String> lines = new ArrayList<>();
		for (Job job : jobs)
			lines.add(job.toEntry());
		Path file = dir.resolve("queue.csv");
		Files.write(file, lines);
		// One row per written line is expected, so a path must not add or split a CSV column.
		// Columns 0 to 3 feed the Job constructor as FASTA, settings, mass and output file.
		ArrayList<String[]> rows = CSVHandler.loadCSV(file.toString());
		assertEquals(2, rows.size());
		for (int i = 0; i < 2; i++) {
			// as the queue's Load button builds each job
			Job job = new Job(rows.get(i)[0], rows.get(i)[1], rows.get(i)[2], rows.get(i)[3]);
			assertEquals(List.of(jobs.get(i).getFastaFile(), jobs.get(i).getSettingsFile(), jobs.get(i).getMassFile(), jobs.get(i).getOutputFile()),
					List.of(job.getFastaFile(), job.getSettingsFile(), job.getMassFile(), job.getOutputFile()));
		}
	}
}
