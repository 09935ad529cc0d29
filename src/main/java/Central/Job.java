package Central;

/**
 * One analysis of the job queue: its four files and its status.
 */
public class Job {
	private String fastaFile, settingsFile, massFile, outputFile;
	/**
	 * New jobs read waiting. The queue later sets a percentage, Done or Cancelled.
	 */
	private String status = "waiting";

	/**
	 * The order fasta, settings, mass, output is also the field order of toEntry and of saved
	 * queue lines.
	 */
	public Job(String fastaFile, String settingsFile, String massFile, String outputFile) {
		this.fastaFile = fastaFile;
		this.settingsFile = settingsFile;
		this.massFile = massFile;
		this.outputFile = outputFile;
	}

	/**
	 * The queue file line, in the order the constructor takes the files.
	 */
	public String toEntry() {
		return fastaFile + ";" + settingsFile + ";" + massFile + ";" + outputFile;
	}

	public String getFastaFile() {
		return fastaFile;
	}

	public void setFastaFile(String fastaFile) {
		this.fastaFile = fastaFile;
	}

	public String getSettingsFile() {
		return settingsFile;
	}

	public void setSettingsFile(String settingsFile) {
		this.settingsFile = settingsFile;
	}

	public String getMassFile() {
		return massFile;
	}

	public void setMassFile(String massFile) {
		this.massFile = massFile;
	}

	public String getOutputFile() {
		return outputFile;
	}

	public void setOutputFile(String outputFile) {
		this.outputFile = outputFile;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
