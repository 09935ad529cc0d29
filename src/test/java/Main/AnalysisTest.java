package Main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Central.Job;

import GUI.JobQueueFrane;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnalysisTest {
	@TempDir
	Path dir;

	@Test
	void queueRunWritesAResultForEachBuiltSpectrum() throws Exception {
		Job job = AnalysisData.write(dir);
		ArrayList<Job> jobs = new ArrayList<>(List.of(job));
		AnalysisData.runQueue(new JobQueueFrane(), jobs);
		assertEquals("Done", job.getStatus());
		List<String> lines = Files.readAllLines(Path.of(job.getOutputFile()));
		List<String> results = lines.subList(lines.indexOf("RESULTS") + 1, lines.lastIndexOf("END"));
		assertEquals(3, results.size());
		String[] inter = results.get(0).split("\t"), deadEnd = results.get(1).split("\t"), intra = results.get(2).split("\t");
		assertEquals(List.of("inter", "2", "{GSAEQLGEKAVDR}", "PROTA", "0", "{TLDEVWKYSNPHAGR}", "PROTB", "0"),
				List.of(inter[0], inter[4], inter[6], inter[7], inter[10], inter[11], inter[12], inter[15]));
		assertTrue(inter[16].matches("\\d+~K9~K7~\\d+"), inter[16]);
		assertEquals(List.of("deadend", "0", "{HVEFAKPLTDR}", "0", "H2O"), List.of(deadEnd[0], deadEnd[4], deadEnd[6], deadEnd[11], deadEnd[12]));
		assertTrue(deadEnd[16].contains("~K6~00~"), deadEnd[16]);
		assertEquals(List.of("intra", "1", "{NGVYLSKWEAGR}", "1"), List.of(intra[0], intra[4], intra[6], intra[11]));
		assertTrue(intra[16].contains("~K7~"), intra[16]);
		assertTrue(lines.contains("TITLE=intra") && !lines.contains("TITLE=nothing") && !lines.contains("TITLE=nocharge"));
	}
}
