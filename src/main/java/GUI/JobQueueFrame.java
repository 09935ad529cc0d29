/*
 * Keeps a queue of analysis jobs, each a FASTA file, an MS file, a settings file and an output
 * file plus a status text, shows it in a table and runs it on a background thread. The table reads
 * a QueueModel. Start copies the model's list into a Task, which runs the jobs one after another
 * with JStavroX and sends progress and info text back as property change events. AddDialog
 * collects the four paths, checks the output file against the queue and the disk, and returns a
 * Job through a ButtonListener kept in the frame's listenerList. Save and Load write the queue to
 * CSV and read it back.
 */
package GUI;

import Central.Job;

import FileHandler.CSVHandler;
import FileHandler.FileNameHandler;
import FileHandler.MassDataHandler;

import Filter.CSVFilter;
import Filter.FastaFilter;
import Filter.MassFilter;
import Filter.ResultFilter;
import Filter.SettingsFilter;

import Main.JStavroX;
import Main.Settings;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * The frame owns the table, the info area, the model and the task that is running; the constructor
 * wires every button to the model or the task.
 */
public class JobQueueFrame extends JFrame{

	private static final long serialVersionUID = 2833962152566627177L;
	
	
	/**
	 * Built in the constructor with its own tooltip and renderer overrides; the task's progress
	 * listener and setValueAt repaint it.
	 */
	private JTable table;
    /**
     * Shows the most recent infoText value fired by the running task.
     */
    private JTextArea infoArea = new JTextArea("");

    /**
     * The only model of the table; Load replaces the list inside it, not the model itself.
     */
    private QueueModel model = new QueueModel();


    /**
     * Shared by the frame and AddDialog: the dialog's add and remove methods write to this
     * frame-level list, and fireButtonEvent reads it.
     */
    private EventListenerList listenerList = new EventListenerList();

    
    /**
     * Class to start the actual analyses
     */
	public class Task extends SwingWorker<Void, Void> {

		/**
		 * Starts at 0 and is set back to 0 for each job; the listener's local variable of the same
		 * name hides it.
		 */
		private int progress;
		/**
		 * Spectrum count of the current job, taken from MassDataHandler.countSpectra before the
		 * analysis starts; it is the divisor in setThreadProgress.
		 */
		private int specNumber;
		/**
		 * The number of spectra that have already been analyzed
		 * in the current job.
		 * This is used by the setThreadProgress method to
		 * monitor and update the percentage complete.
		 */
		private int specCount = 0;
		/**
		 * Analysis object of the job in progress; it is null before the first job and between
		 * jobs, so terminate then has nothing to stop.
		 */
		private JStavroX jStavroX;
		/**
		 * Set by terminateAll and checked after each job finishes, so the job that is running
		 * completes its cleanup before the loop stops.
		 */
		private boolean cancelAll = false;
		/**
		 * The task's own copy of the queue, made in startQueue.
		 */
		private final ArrayList<Job> queueArrayList;
	        
    	/**
    	 * Only startQueue creates tasks, and it always passes a fresh copy of the model's list.
    	 */
    	private Task(ArrayList<Job> queueArrayList ) {
			this.queueArrayList = queueArrayList; 
    	}
	
	    /**
	     * With elapsed 0 the text is sent as it is. Otherwise it is sent only while fewer spectra
	     * than specNumber are counted and the text is not empty, with the elapsed time added. The
	     * old value is always "", so an empty text with elapsed 0 fires no event, because
	     * PropertyChangeSupport skips equal old and new values.
	     */
	    public void setText(String text, long elapsed){
	    	if (elapsed==0){
	    		firePropertyChange("infoText", "", text);
	    	}else{
	    		if (specCount < specNumber && !text.equals("")){
	    			text += "\nTime elapsed: "+JStavroX.longToTime(elapsed);
	    			firePropertyChange("infoText", "", text);
	    		}
	    	}
		}
	    
	    /**
		 * Returns the number of MS spectra of the current job,
		 * used by the setThreadProgress method.
		 */
	    public int getSpecNumber() {
		    return specNumber;
	    }
	    
	    /**
	     * Called by doInBackground before each job's analysis starts, so the progress percentage
	     * uses that job's spectrum count.
	     */
	    public void setSpecNumber(int specNumber){
	    	this.specNumber = specNumber;
	    }

	    public int getCandNumber() {
		    return specNumber;
	    }

	    /**
		 * Sets the number of MS spectra that have been analyzed,
		 * for use in indicating the progress made toward completion.
		 */
	    public void setSpectraCount(int spectraCount) {
	    	specCount = spectraCount;
	    }

	    /**
		 * Updates the progress so that it can indicate progress
		 * made toward analysis of each MS spectrum in this analysis.
		 */
	    public void setThreadProgress() {
			// Example: 45 of 60 spectra gives (int)(100.0 * 0.75) = 75. When specNumber is 0, a
			// positive count gives Infinity, which casts to Integer.MAX_VALUE and is cut to 100; a
			// count of 0 gives NaN, which casts to 0.
			int prog = (int)(100.0 * ((double)specCount / specNumber));
			// SwingWorker.setProgress throws IllegalArgumentException for values outside 0 to 100,
			// so counts above the total are capped here.
			if (prog > 100) {
				prog = 100; 
			}
			setProgress(prog);
		}
		
	    /**
		 * Sends the stop analysis command to the jStavroX object doing the analysis.
		 * After this method executes the doInBackground method should finish quickly.
		 */
		private  void terminate() {
			// Stops only the current analysis; cancelAll stays false, so the loop goes on with the
			// next queued job.
			if (jStavroX != null){
				jStavroX.terminateAnalysis();
			}
		}
	    
		/**
		 * Stops the current analysis and makes the loop break once that job returns. done is
		 * called here directly, and SwingWorker calls it again when doInBackground returns.
		 */
		private void terminateAll(){
			if (jStavroX != null){
				jStavroX.terminateAnalysis();
			}
			cancelAll = true;
			done();
		}
		
		@Override
	    public Void doInBackground(){
			// progress is 0 here, so the bar starts from zero.
			setProgress(progress);
			
			// Holds the result of the most recent job only; it decides that job's status.
			boolean terminated = false;
			// Walks the copy made at start, so the indices stay stable while the visible table
			// changes.
			for(int i=0; i < queueArrayList.size(); i++){
				Job job = queueArrayList.get(i);
				// A job deleted from the table while the queue runs is left out. The table's list
				// is read on the event dispatch thread, where it changes.
				final boolean[] queued = {false};
				try{
					SwingUtilities.invokeAndWait(() -> queued[0] = model.getQueue().contains(job));
				}catch(Exception e){
				}
				// If the check on the event dispatch thread threw, queued stays false and the job
				// is skipped.
				if (!queued[0]){
					continue;
				}
				progress = 0;
			    // One listener per job, removed after the job, so progress updates land on this
			    // job only. SwingWorker delivers these events on the event dispatch thread, so the
			    // table and info area are touched on that thread.
			    PropertyChangeListener listener = new PropertyChangeListener()  {
					public void propertyChange(PropertyChangeEvent evt) {
						if ("progress" == evt.getPropertyName() ) {
							// The new value is the Integer that setThreadProgress passed to
							// setProgress.
							int progress = (Integer) evt.getNewValue();
							// The status column then shows, for example, "75%" until the job ends.
							job.setStatus(progress+"%" );
							table.repaint();
						}
						if ("infoText" == evt.getPropertyName() ) {
							infoArea.setText((String) evt.getNewValue());
						}
					}
			 	};
			 	addPropertyChangeListener(listener);
				
				// This must come before initiateAnalysis, so that the percentages for this job
				// divide by this job's spectrum count.
				setSpecNumber(MassDataHandler.countSpectra(job.getMassFile()));  //necessary to count the spectra for progress bar
				// A new analysis object for each job, kept in the field so the stop buttons can
				// reach it while it runs.
				jStavroX = new JStavroX(1, job.getMassFile(), job.getFastaFile(), job.getSettingsFile(), job.getOutputFile());
				// Receives this task; a true result means the analysis was terminated, which gives
				// the status "Cancelled" instead of "Done".
				terminated = jStavroX.initiateAnalysis(this,0);
				if (terminated){
					job.setStatus("Cancelled");
				}else{
					job.setStatus("Done");
				}
				// The table shows the job's new status wherever its row now stands; repaint may be
				// called from this thread.
				table.repaint();
				
				// Cleared so that a Stop Running Job click between jobs finds no analysis to stop.
				jStavroX = null;
				removePropertyChangeListener(listener);

				// Checked only after the listener is removed, so a cancelled run leaves no
				// listener behind.
				if (cancelAll){
					break;
				}	
			}
			return null;
		}
		
		/**
	     * Executed in event dispatching thread
	     */
	    @Override
	    public void done() {
	    	// Runs when the worker finishes and also when terminateAll calls it, so a Stop All
	    	// click beeps at once.
	    	Toolkit.getDefaultToolkit().beep();
	    	System.gc();
	    }
	    
	
	};
	
	/**
	 * Null until the first Start; after that it keeps referring to the last task, finished or not.
	 */
	private Task task;
	
	/**
	 * The start parameter is not read. The method returns false without doing anything while a
	 * task is still running; the Start button ignores the result.
	 */
	private boolean startQueue(int start){
		// A running queue is not started a second time.
		if (task != null && !task.isDone()){
			return false;
		}
		// Resets every status to "waiting" before the copy is made. The copy is shallow, so the
		// task's later status changes land on the same Job objects the table shows.
		model.initiate();
		// The task gets a copy of the list, so rows that are removed, moved or loaded while it
		// runs leave the indices it walks unchanged.
		task = new Task(new ArrayList<Job>(model.getQueue()));
        // execute runs doInBackground on a worker thread and returns at once.
        task.execute();
        return true;
	}
    
    /**
     * Creates the buttons, the table and the info area, attaches a listener to each button, then
     * places everything with a GridBagLayout.
     */
    public JobQueueFrame(){
        JButton addBtn = new JButton("Add");
        JButton remBtn = new JButton("Del");
        JButton startBtn = new JButton("Start");
        JButton upBtn = new JButton("\u02C4");   //character codes for arrowheads
        JButton downBtn = new JButton("\u02C5");
        JButton openBtn = new JButton("Open Selected Jobs");
        JButton stopAll = new JButton("Stop All Jobs");
        JButton stopSelected = new JButton("Stop Running Job");
        JButton saveBtn = new JButton("Save");
        JButton loadBtn = new JButton("Load");
        addBtn.setToolTipText("Add an analysis job to the queue, defining input and output files");
        remBtn.setToolTipText("Remove analysis job from queue");
        upBtn.setToolTipText("Move up in queue");
        downBtn.setToolTipText("Move down in queue");
        startBtn.setToolTipText("Start queue of analyses");
        stopAll.setToolTipText("Stop all running jobs");
        stopSelected.setToolTipText("Stop selected job from job queue");
        openBtn.setToolTipText("Open results of the seleced job");
        // Enabled later by the table's mouse-release handler when the selection ends on a finished
        // job.
        openBtn.setEnabled(false);

        Dimension size = new Dimension();
	    size.width = 700;
	    size.height = 520;
	    
	    this.setSize(size);
	    this.setMinimumSize(size);
	    this.setTitle("Job Queue");
        
        infoArea.setBackground(getBackground());
        infoArea.setEditable(false);
        infoArea.setFocusable(false);
        
        //hack to customize tooltips
		table = new JTable(model){
			private static final long serialVersionUID = -5042586082367830014L;
		
			//Implement table cell tool tips.        
			public String getToolTipText(MouseEvent e) {
				java.awt.Point p = e.getPoint();
				int rowIndex = rowAtPoint(p);
				int colIndex = columnAtPoint(p);
				return String.valueOf(model.getFullValueAt(rowIndex, colIndex));
				}
		
			// Every call returns a new plain renderer, so each cell is drawn as text.
			public TableCellRenderer getCellRenderer(int rowIndex, int columnIndex) {
			    return new DefaultTableCellRenderer();
			};
		};
        
        table.addMouseListener(new MouseListener(){
			@Override
			public void	mouseClicked(MouseEvent event){}
			@Override
			public void mouseEntered(MouseEvent event){}
			@Override
			public void mouseExited(MouseEvent event){}
			@Override
			public void mousePressed(MouseEvent event){} 
			@Override
			public void mouseReleased(MouseEvent event){
				// The button follows the last selected row in index order: with row 1 "Done" and
				// row 3 "waiting" selected it ends disabled. An empty selection leaves it
				// unchanged, and selection by keyboard does not run this handler.
				int[] rowIndices = table.getSelectedRows();
				if (rowIndices != null){
					for(int i=0; i < rowIndices.length; i++){
						Job job = model.getJob(rowIndices[i]);
						if (job.getStatus().equalsIgnoreCase("done")){
							openBtn.setEnabled(true);
						}else{
							openBtn.setEnabled(false);
						}
					}
				}
			}
		});
        
        //set background of alternate table rows to a grey shade
        UIManager.put("Table.alternateRowColor", new Color(240, 240, 240));

        final CSVFilter csvFilter = new CSVFilter();
        
		saveBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
	    		String csvFile = null;
	    		// An empty QUEDIR setting falls back to the general DIR folder; the other choosers
	    		// follow the same pattern with their own keys.
	    		String directory = Settings.getProperty("QUEDIR");
				if (directory.equals("")){
					directory = Settings.getProperty("DIR");
				}
				JFileChooser fc1 = new JFileChooser(directory);
				fc1.setFileFilter(csvFilter);
				fc1.setSelectedFile(new File("jobQueue.csv"));
				int returnVal = fc1.showSaveDialog(JobQueueFrame.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {		
					csvFile = fc1.getSelectedFile().getAbsolutePath();
					// For example "queue" becomes "queue.csv", while "queue.CSV" is kept as it is.
					if (!FileNameHandler.getExtension(csvFile).equalsIgnoreCase("csv")){
						csvFile += ".csv";
					}
					//save directory for later re-use
					Settings.updateIni("QUEDIR", new File(csvFile).getParent());
				
					try{
						// FileWriter replaces an existing file. Only opening the file can raise
						// the caught IOException; PrintWriter reports write errors through
						// checkError, not by throwing.
						PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(csvFile)));
							
						for (int i=0; i<model.getRowCount(); i++){
							// One line per job in table order, in the format Job.toEntry produces.
							pw.println(model.getJob(i).toEntry());
						}	
							
						// Closing flushes the buffered lines to disk.
						pw.close();
					}catch(IOException e){
						MessageWindow.showMessageDialog("Error initiating Queue File. "+e,"Error",JOptionPane.ERROR_MESSAGE);	
					}
				}
			}
		});
		loadBtn.addActionListener(new ActionListener(){
			public void actionPerformed( ActionEvent e ){
	    		String csvFile = null;
	    		String directory = Settings.getProperty("QUEDIR");
				if(directory.equals("")){
					directory = Settings.getProperty("DIR");
				}
				JFileChooser fc1 = new JFileChooser(directory);
				fc1.setFileFilter(csvFilter);
				ArrayList<Job> jobs = new ArrayList<Job>();
				int returnVal = fc1.showOpenDialog(JobQueueFrame.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					csvFile = fc1.getSelectedFile().getAbsolutePath();
					//save directory for later re-use
					Settings.updateIni("QUEDIR", new File(csvFile).getParent());
				
					// Each CSV row supplies the first four fields to the Job constructor in the
					// order they appear; a row with fewer than four fields throws
					// ArrayIndexOutOfBoundsException.
					ArrayList<String[]> jobQueue = CSVHandler.loadCSV(csvFile);
					for (int i=0; i<jobQueue.size(); i++){
						String[] dataArray = jobQueue.get(i);
						Job job = new Job(dataArray[0], dataArray[1], dataArray[2],dataArray[3]);
						jobs.add(job);
					}
					// Replaces the whole queue. A running task keeps its own copy, but its per-job
					// contains check then looks in this new list.
					model.setQueue(jobs);
				}
			}
		});
		openBtn.addActionListener(new ActionListener(){
			@Override
			public void	actionPerformed(ActionEvent event){
				// Opens one result window for each selected row whose status is "done"; other rows
				// are skipped.
				int[] rowIndices = table.getSelectedRows();
				if (rowIndices != null){
					for(int i=0; i < rowIndices.length; i++){
						try{
							Job job = model.getJob(rowIndices[i]);
							if (job.getStatus().equalsIgnoreCase("done")){
								File outputFile = new File(job.getOutputFile());
								MainFrame frame = new MainFrame(outputFile);
								frame.setSize(1100, 700);
								frame.setIconImage(MainStavroXWindow.StavroXIcon);
								frame.setVisible(true);
								frame.showDecoy();
								frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
							}
						}catch (Exception e){
							MessageWindow.showErrorDialog("Error loading file", e);
						}	
					}
				}
			}
		});
		stopAll.addActionListener(new ActionListener(){
			@Override
			public void	actionPerformed(ActionEvent e){
				// Before the first Start there is no task, so the click does nothing.
				if (task != null){
					task.terminateAll();
				}
			}
		});
		stopSelected.addActionListener(new ActionListener(){
			@Override
			public void	actionPerformed(ActionEvent e){
				if (task != null){
					task.terminate();
				}
			}
		});
        upBtn.addActionListener(new ActionListener(){
			@Override
			public void	actionPerformed(ActionEvent e){
				int[] rowIndices = table.getSelectedRows();
				// The view indices go straight to the model. Because moveUp fires a change event
				// for all rows, JTable clears the selection, so each move needs a new selection.
				model.moveUp(rowIndices);
			}
		});
        downBtn.addActionListener(new ActionListener(){
			@Override
			public void	actionPerformed(ActionEvent e){
				int[] rowIndices = table.getSelectedRows();
				model.moveDown(rowIndices);
			}
		});
        startBtn.addActionListener(new ActionListener(){
			@Override
			public void	actionPerformed(ActionEvent event){
				// A click while a queue is running does nothing, because startQueue returns early.
				startQueue(0);
			}
		});
		
		addBtn.addActionListener(new ActionListener(){
			@Override
			public void	actionPerformed(ActionEvent event){
				// The output paths of the queued jobs go to the dialog, so it can refuse or
				// question an output that is already queued.
				final ArrayList<Job> queueArrayList = model.getQueue();
				ArrayList<String> resultFiles = new ArrayList<String>();
				
				for (int i=0; i<queueArrayList.size(); i++){
					Job job = queueArrayList.get(i);
					resultFiles.add(job.getOutputFile());
				}
				final AddDialog addDialog = new AddDialog(resultFiles);

				// Modal, so setVisible below blocks until the dialog is disposed.
				addDialog.setModal(true);				
				// Adds the job (null means Cancel) and then closes the dialog, which also removes
				// this listener from listenerList, so the next dialog's listener is the only one
				// there.
				addDialog.addButtonListener(new ButtonListener() {
				public void buttonEventOccurred(ButtonEvent event){
					if(event.getJob() != null){
						model.addJob(event.getJob());
					}
					addDialog.close(this);
				}		
				});
				addDialog.setVisible(true);
			}
		});
		
		remBtn.addActionListener(new ActionListener(){
			@Override
			public void	actionPerformed(ActionEvent event){
				// Removing from the last row to the first keeps the remaining indices valid: for
				// rows 1 and 3, row 3 goes first and row 1 still points to the same job.
				int[] rows = table.getSelectedRows();
				if (rows.length > 0){
					//iterate from end to start
					for (int i=rows.length -1; i >= 0; i--){
						model.removeJob(table.convertRowIndexToModel(rows[i]));
					}
					
				}
			}
		});
        
        // The buttons sit in column 2; the table and the info area span columns 0 and 1.
        setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.insets = new Insets(10,10,10,10);
        gc.gridx = 2;
        gc.gridy = 1;
        add(upBtn, gc);
        gc.gridy = 2;
        add(addBtn, gc);
        gc.gridy = 3;
        add(remBtn, gc);
        gc.gridy = 4;
        add(downBtn, gc);
        gc.gridwidth = 2;
        gc.gridy = 7;
        add(loadBtn, gc);
        gc.gridy = 8;
        add(saveBtn, gc);
        gc.gridy = 9;
        add(openBtn, gc);
        gc.gridy = 10;
        add(startBtn, gc);
        gc.gridy = 11;
        add(stopAll, gc);
        gc.gridy = 12;
        add(stopSelected, gc);
        
        
        gc.gridwidth = 1;
        gc.weighty = 1;
        gc.gridy = 0;
        // Glue cells with weighty 1 take up the spare height between the button groups.
        add(Box.createGlue(), gc);
        gc.gridy = 5;
        add(Box.createGlue(), gc);
        gc.gridy = 6;
        add(Box.createGlue(), gc);
        
        gc.weightx = 1;
        gc.weighty = 0;
        gc.gridx = 3;
        gc.gridy = 0;
        add(Box.createGlue(), gc);
        
        // A weightx of 100 against 1 for the glue column gives nearly all extra width to the
        // table.
        gc.weightx = 100;
        gc.weighty = 1;
        gc.gridheight = 6;
        gc.gridwidth = 2;
        gc.gridx = 0;
        gc.gridy = 0;
        add(new JScrollPane(table), gc);
        gc.gridheight = 7;
        gc.gridwidth = 2;
        gc.gridy = 6;
        add(infoArea, gc);
        
    }
    
    /**
     * Keeps the text from the last separator on: "/data/run/a.fasta" becomes ".../a.fasta". A path
     * without a separator is returned unchanged.
     */
    private static String shortFile(String file){
		int dash = file.lastIndexOf(File.separator);
		if (dash >= 0){
			return "..."+file.substring(dash);
		}else{
			return file;
		}
	}
	
    /**
     * Table model over a list of jobs. Each method that changes the list tells every registered
     * TableModelListener itself, and no base class is involved.
     */
    private class QueueModel implements TableModel{
    	
    	private ArrayList<Job> queueArrayList = new ArrayList<Job>();
    	private ArrayList<TableModelListener> listeners = new ArrayList<TableModelListener>();
    	
    	private void addJob(Job job){
    		// The size before the add is the index of the new row: with 3 jobs, the new job is row
    		// 3.
    		int i = queueArrayList.size();
    		queueArrayList.add(job);
    		// Only the appended row is announced as inserted.
    		TableModelEvent e = new TableModelEvent(this, i, i, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
        	int n = listeners.size();
        	for (int j=0; j < n; j++){
        		listeners.get(j).tableChanged(e);
        	}
    	}
    	
    	/**
    	 * Fires no event, so the table shows the new statuses at its next repaint.
    	 */
    	private void initiate(){
    		//resets job status and sets it to waiting
    		for (int i=0; i< queueArrayList.size(); i++){
    			Job job = queueArrayList.get(i);
    			job.setStatus("waiting");
    			queueArrayList.set(i, job);
     		}
    	}
    	
    	/**
    	 * Expects ascending indices, as getSelectedRows gives. top is the highest free slot a
    	 * selected job may move into. For {0,1,3}: row 0 sets top to 1, row 1 sets it to 2, and
    	 * row 3 moves to 2. A selected block at the top therefore stays in place, and the order of
    	 * selected rows is kept.
    	 */
    	private void moveUp(int[] rowIndices){
    		int top = 0;
    		if (rowIndices.length > 0){
    			for(int i=0; i < rowIndices.length; i++){
					int row = rowIndices[i];
					if (row > top){
						Job job = queueArrayList.get(row);
						queueArrayList.remove(row);
						queueArrayList.add(row-1,job);
						if (row == (top+1)){
							top = row;
						}
					}else if (row == top){
						top = row + 1;
					}
				}
			}
    		TableModelEvent e = new TableModelEvent(this);
    		int n = listeners.size();
    		for (int i=0; i< n; i++){
    			//tell table to repaint itself, because data order changed
    			listeners.get(i).tableChanged(e);
    		}
    	}
    	
    	/**
    	 * Mirrors moveUp from the bottom, walking the indices in reverse. With 5 jobs and {1,4}:
    	 * row 4 equals top and sets it to 3, and row 1 moves to 2.
    	 */
    	private void moveDown(int[] rowIndices){
    		int top = queueArrayList.size()-1;
			if (rowIndices.length > 0){
    			for(int i= rowIndices.length-1; i >= 0; i--){
					int row = rowIndices[i];
					if (row < top){
						Job job = queueArrayList.get(row);
						queueArrayList.remove(row);
						queueArrayList.add(row+1,job);
						if (row == (top-1)){
							top = row;
						}
					}else if (row == top){
						top = row -1;
					}
				}
			}
    		TableModelEvent e = new TableModelEvent(this);
    		int n = listeners.size();
    		for (int i=0; i< n; i++){
    			listeners.get(i).tableChanged(e);
    		}
    	}
    	
    	/**
    	 * No bounds check; the callers pass rows taken from the current selection or from the row
    	 * count.
    	 */
    	private Job getJob(int rowIndex){
    		return queueArrayList.get(rowIndex);
    	}
    	
    	private void setJob(int rowIndex, Job job){
    		queueArrayList.set(rowIndex, job);
    		TableModelEvent e = new TableModelEvent(this);
    		int n = listeners.size();
    		for (int i=0; i< n; i++){
    			listeners.get(i).tableChanged(e);
    		}
    	}
    	
    	/**
    	 * A negative index is ignored and fires no event.
    	 */
    	private void removeJob(int rowIndex){
    		if (rowIndex >= 0){
	    		queueArrayList.remove(rowIndex);
	    		TableModelEvent e = new TableModelEvent(this);
	    		int n = listeners.size();
	    		for (int i=0; i< n; i++){
	    			listeners.get(i).tableChanged(e);
	    		}
    		}
    	}
    	
    	public void setQueue(ArrayList<Job> queueArrayList){
    		// Keeps the list it is given, not a copy; Load passes a new list each time.
    		this.queueArrayList = queueArrayList;
    		TableModelEvent e = new TableModelEvent(this);
    		int n = listeners.size();
    		for (int i=0; i< n; i++){
    			//tell table to repaint itself, because data order changed
    			listeners.get(i).tableChanged(e);
    		}
    	}
    	
    	public ArrayList<Job> getQueue(){
    		// Returns the live list: the Add button reads it, and the task's contains check reads
    		// it on the event dispatch thread.
    		return queueArrayList;
    	}
    	
    	
    	public int getColumnCount(){
    		// Five columns, matching cases 0 to 4 of getColumnName and getValueAt.
    		return 5;
    	}
    	
    	public int getRowCount(){
    		return queueArrayList.size();
    	}
    	
    	public String getColumnName(int column){
    		switch(column){
    			case 0:
    				return "Fasta-File";
    			case 1:
    				return "MS-File";
    			case 2:
    				return "Settings-File";
    			case 3:
    				return "Output-File";
    			case 4:
    				return "Status";
    			default:
    				return null;
    		}
    	}
    	
    	/**
    	 * The four path columns are shortened with shortFile; the status column shows the text as
    	 * it is.
    	 */
    	public Object getValueAt(int rowIndex, int columnIndex){
    		Job job = queueArrayList.get(rowIndex);
    		switch(columnIndex){
				case 0:
					return shortFile(job.getFastaFile());
				case 1:
					return shortFile(job.getMassFile());
				case 2:
					return shortFile(job.getSettingsFile());
				case 3:
					return shortFile(job.getOutputFile());
				case 4:
					return job.getStatus();
				default:
					return null;
			}
    	}
    	
    	private Object getFullValueAt(int rowIndex, int columnIndex){
    		Job job = queueArrayList.get(rowIndex);
    		switch(columnIndex){
				case 0:
					return job.getFastaFile();
				case 1:
					return job.getMassFile();
				case 2:
					return job.getSettingsFile();
				case 3:
					return job.getOutputFile();
				case 4:
					return job.getStatus();
				default:
					return null;
			}
    	}
    	
    	public Class getColumnClass(int columnIndex){
    		switch (columnIndex){
    			case 0:
    				return String.class;
    			case 1:
    				return String.class;
    			case 2:
    				return String.class;
    			case 3:
    				return String.class;
    			default:
    				return null;
    		}
    	} 
    	
    	public void addTableModelListener(TableModelListener l){
    		listeners.add(l);
    	}
    	
    	public void removeTableModelListener(TableModelListener l){
    		listeners.remove(l);
    	}
    	
    	public boolean isCellEditable(int rowIndex, int columnIndex){
    		// No cell can be edited, so JTable editing never reaches setValueAt.
    		return false;
     	}
     	
     	public void setValueAt(Object aValue, int rowIndex, int columnIndex){
     		Job job = queueArrayList.get(rowIndex);
     		String value = aValue.toString();
     		// An empty value changes nothing and causes no repaint.
     		if (value.length() >0){
     		switch(columnIndex){
     			case 0:
     				job.setFastaFile(aValue.toString());
     				break;
     			case 1:
     				job.setMassFile(aValue.toString());
     				break;
     			case 2:
     				job.setSettingsFile(aValue.toString());
     				break;
     			case 3:
     				job.setOutputFile(aValue.toString());
     				break;
     			case 4:
     				job.setStatus(aValue.toString());
     			default:
     			}
     			table.repaint();
     		} 
     		queueArrayList.set(rowIndex, job);
     	}
	}
	
    
    /**
     * Modal dialog that collects the four file paths and, on Add, asks the frame's ButtonListener
     * to queue the job.
     */
    private class AddDialog extends JDialog{
		private static final long serialVersionUID = -3098199046429878039L;
		/**
		 * Output paths of the jobs that were queued when the dialog opened.
		 */
		private final ArrayList<String> resultFiles;

    	/**
    	 * Each path stays null until its chooser is approved; Add needs all four.
    	 */
    	private String fastaFile = null;
	    private String massFile = null;
	    private String settingsFile = null;
	    private String outputFile = null;
    	
    	private AddDialog(ArrayList<String> resultFiles){
		    setTitle("Add Job");	    
		    final JLabel fastaField = new JLabel();
		    final JLabel massField = new JLabel();
		    final JLabel settingsField = new JLabel();
		    final JLabel outputField = new JLabel();
		    fastaField.setText("no File selected");
		    massField.setText("no File selected");
		    settingsField.setText("no File selected");
		    outputField.setText("no File selected");
		    this.resultFiles = resultFiles;

		    Dimension size = new Dimension();
		    size.width = 600;
		    size.height = 300;
		    
		    setSize(size);
		    setMinimumSize(size);
		    final JButton addBtn = new JButton("Add");
		    final JButton cancelBtn = new JButton("Cancel");
		    final JButton fastaBtn = new JButton("Fasta-File");
			final JButton settingsBtn = new JButton("Settings-File");
		    final JButton massBtn  = new JButton("MS-File");
		    final JButton outputBtn  = new JButton("Output-File");
		
			
		    final MassFilter massFilter = new MassFilter();
			massBtn.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed( ActionEvent event ){
		    		String directory = Settings.getProperty("MASSDIR");
					if (directory.equals("")){
						directory = Settings.getProperty("DIR");
					}
					JFileChooser fc1 = new JFileChooser(directory);
					fc1.setFileFilter(massFilter);
					int returnVal = fc1.showOpenDialog(JobQueueFrame.this);
					if (returnVal == JFileChooser.APPROVE_OPTION){
						// Choosing an MS file also resets the output path to the name
						// FileNameHandler.getFileNoExtension returns plus ".zhrs", replacing any
						// output chosen earlier. An output chosen after this replaces it in turn.
						massFile = fc1.getSelectedFile().getAbsolutePath();
						//save directory for later re-use
						Settings.updateIni("MASSDIR", new File(massFile).getParent());
						massField.setText(massFile);
						
						//also set the outputFile name according to selected mass file name!
						outputFile = FileNameHandler.getFileNoExtension(massFile) +".zhrs";
						
						outputField.setText(outputFile);
					}
				}
			});
				
		    final FastaFilter fastaFilter = new FastaFilter();
			fastaBtn.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed( ActionEvent event ){
		    		String directory = Settings.getProperty("FASTADIR");
					if (directory.equals("")){
						directory = Settings.getProperty("DIR");
					}
					JFileChooser fc2 = new JFileChooser(directory);
					fc2.setFileFilter(fastaFilter);
					int returnVal = fc2.showOpenDialog(JobQueueFrame.this);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						fastaFile = fc2.getSelectedFile().getAbsolutePath();
						//save directory for later re-use
						Settings.updateIni("FASTADIR", new File(fastaFile).getParent());
						fastaField.setText(fastaFile);
					}
				}
			});
			final SettingsFilter settingsFilter = new SettingsFilter();
			settingsBtn.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed( ActionEvent event ){
		    		String directory = Settings.getProperty("SETTDIR");
					if (directory.equals("")){
						directory = Settings.getProperty("DIR");
					}
					JFileChooser fc1 = new JFileChooser(directory);
					fc1.setFileFilter(settingsFilter);
					int returnVal = fc1.showOpenDialog(JobQueueFrame.this);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						settingsFile = fc1.getSelectedFile().getAbsolutePath();
						//save directory for later re-use
						Settings.updateIni("SETTDIR", new File(settingsFile).getParent());
						settingsField.setText(settingsFile);
					}
				}
			});
			final ResultFilter resultFilter = new ResultFilter();
			outputBtn.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed( ActionEvent event ){
		    		String directory = Settings.getProperty("RESDIR");
					if (directory.equals("")){
						directory = Settings.getProperty("DIR");
					}
					JFileChooser fc1 = new JFileChooser(directory);
					fc1.setFileFilter(resultFilter);
					int returnVal = fc1.showOpenDialog(JobQueueFrame.this);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						// Uses an open dialog, so only a path the chooser accepts is taken.
						outputFile = fc1.getSelectedFile().getAbsolutePath();
						//save directory for later re-use
						Settings.updateIni("RESDIR", new File(outputFile).getParent());
						outputField.setText(outputFile);
					}
				}
			});
			addBtn.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed( ActionEvent event ){
					if (fastaFile != null && massFile != null && settingsFile != null && outputFile != null){
						// A true result from checkOutputFile means the user gave up, and no job is
						// sent.
						boolean cancel = checkOutputFile(outputFile);
						if (!cancel){
							// The Job constructor receives fasta, settings, mass and output in
							// that order.
							fireButtonEvent(new ButtonEvent(addBtn, new Job(fastaFile, settingsFile, massFile, outputFile)));
						}
					}else{
						MessageWindow.showMessageDialog("Error creating Job. Select all Files!", "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			cancelBtn.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed( ActionEvent event ){
					// A null job tells the frame's listener to close the dialog without adding
					// anything.
					fireButtonEvent(new ButtonEvent(cancelBtn, null));
				}
			});
			
		    // Buttons in column 0 and labels showing the chosen paths in column 1, with Add and
		    // Cancel on the last row.
		    Container c = getContentPane();
	        c.setLayout(new GridBagLayout());
	        
	        GridBagConstraints gc = new GridBagConstraints();
		    gc.anchor = GridBagConstraints.LINE_END;
		    gc.weightx = 0;
		    gc.weighty = 1;
		    gc.insets = new Insets(10,10,10,10);
		    
		    gc.gridx = 0;
		    gc.gridy = 0;
		    gc.fill = GridBagConstraints.HORIZONTAL;
		    c.add(fastaBtn, gc);
		    gc.gridy = 1;
		    c.add(massBtn, gc);
		    gc.gridy = 2;
		    c.add(settingsBtn, gc);
		    gc.gridy = 3;
		    c.add(outputBtn,gc);
		    
		    gc.fill = GridBagConstraints.NONE;
		    gc.gridy = 4;
		    c.add(addBtn, gc);
		    gc.anchor = GridBagConstraints.LINE_START;
		    
		    gc.gridx = 1;
		    gc.gridy = 0;
		    gc.weightx = 1;
		    c.add(fastaField, gc);
		    gc.gridy = 1;
		    c.add(massField, gc);
		    gc.gridy = 2;
		    c.add(settingsField, gc);
		    gc.gridy = 3;
		    c.add(outputField, gc);
		    gc.gridy = 4;
		    c.add(cancelBtn, gc);
        }	
    	
      /**
       * Returns true to abort. Duplicates are found by comparing this.outputFile
       * case-insensitively with the queued outputs, while the file on disk is checked at the
       * parameter; every call passes outputFile, so the two match. A new, unique path is created
       * empty and accepted; otherwise the user can overwrite, choose another name or cancel.
       */
      private boolean checkOutputFile(String file){
      	boolean isUnique = true;
      	for (int i=0; i<resultFiles.size(); i++){
      		if (this.outputFile.equalsIgnoreCase(resultFiles.get(i))){
      			isUnique = false;
      		}
      	}
      	boolean cancel = true;
      	final File f = new File(file);
		if ((!f.exists()) && isUnique){
			try{
				// The empty file is created now, so a later dialog finds it on disk even before
				// the job runs.
				f.createNewFile();
				cancel = false;
			}catch(IOException e){
				MessageWindow.showErrorDialog("Error creating file", e);
			}
		}else{
	  		int choice;
			if (!isUnique){
				choice = JOptionPane.showConfirmDialog(null, "Result file ("+this.outputFile+") is already in the Job Queue!\nChoose New Output Filename?", "Choose New Output Filename?", JOptionPane.OK_CANCEL_OPTION);
				// OK_OPTION has the same value as YES_OPTION, so OK is turned into NO_OPTION to
				// take the branch that asks for a new name; Cancel aborts.
				if (choice == JOptionPane.YES_OPTION){choice = JOptionPane.NO_OPTION;}
			}else{
				choice = JOptionPane.showConfirmDialog(null, "Overwrite existing file?", "Result file ("+this.outputFile+") already exists!", JOptionPane.YES_NO_CANCEL_OPTION);
			}
			if (choice == JOptionPane.YES_OPTION){
				cancel = false;
			}
			if (choice == JOptionPane.NO_OPTION){
				final ResultFilter resultFilter = new ResultFilter();	
				// The save chooser opens in the MS file's folder.
				final JFileChooser fc = new JFileChooser(new File(massFile).getParent());
				fc.setFileFilter(resultFilter);							
				int returnVal = fc.showSaveDialog(null);
				if(returnVal == JFileChooser.APPROVE_OPTION){
			 		outputFile = fc.getSelectedFile().getAbsolutePath();
							
					String fName = FileNameHandler.getExtension(outputFile);
					if (!fName.equalsIgnoreCase("zhrs")){
						outputFile = outputFile + ".zhrs";
					}
			 		// The new name is checked again by recursion, until the user accepts a name or
			 		// cancels; cancelling the chooser leaves cancel true.
			 		cancel = checkOutputFile(outputFile);				
				}
			}
		}
		return cancel;
      }
      /**
       * Removes the listener before disposing, so the shared listenerList does not keep listeners
       * of closed dialogs.
       */
      private void close(ButtonListener listener){
      	removeButtonListener(listener);
	    dispose();
      }
      private void addButtonListener(ButtonListener listener)
      {
  	    // Writes to the enclosing frame's listenerList, which fireButtonEvent reads.
  	    listenerList.add(ButtonListener.class, listener);
      }
      private void removeButtonListener(ButtonListener listener)
      {
  	    listenerList.remove(ButtonListener.class, listener);
      }
	
    }

    private void fireButtonEvent(ButtonEvent event){
	    Object[] listeners = listenerList.getListenerList();
	    // EventListenerList stores pairs of class and listener, hence the step of two and the
	    // listener at i + 1.
	    for (int i = 0; i < listeners.length; i += 2){
		    if (listeners[i] == ButtonListener.class)
		    {
			    ((ButtonListener)listeners[i + 1])
					.buttonEventOccurred(event);
		    }
	    }
    }
    
    /**
     * Receives the result of the add dialog.
     */
    private interface ButtonListener extends EventListener
    {

	    public void buttonEventOccurred(ButtonEvent event);
    }

    /**
     * Carries the job to add, or null when the dialog was cancelled.
     */
    private class ButtonEvent extends EventObject
    {
		private static final long serialVersionUID = -8742053641306601109L;
		/**
		 * The job which has to be done.
		 */
		private Job job;

		/**
		 * The job which has to be done.
		 */
		public Job getJob()
		{
			return job;
		}

		/**
		 * The source is the button that was pressed, Add or Cancel.
		 */
		private ButtonEvent(JButton source, Job job)
		{
			super(source);
			this.job = job;
		}
    }
				
}
