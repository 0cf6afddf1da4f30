package app.ui;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Class creating the multi-language index database from a sequence of
 *  database-builder configurations.
 */
public class DatabaseBuilder implements Runnable, IndexedSetter {

	/**
	 * Time in milliseconds after which isProgressTick reports the next tick; the initial 0 makes
	 * the first call a tick.
	 */
	private long nextTickTime=0;

	private RecordTableModel databaseList;

	private DataRecord settings;

	public ValueSink listener;

	public AppSession context;

	public volatile boolean cancelled=false;

	private File baseDir;

	private File outputDir;

	public Messages messages;

	/**
	 * Temporary file used during the building process
	 */
	public File tempFile;

	/**
	 * Base file containing source data for the index
	 */
	public File dataFile;

	/**
	 * CSS definition for markup text representation
	 */
	public String css;

	/**
	 * File containing pronunciation looked up by the main data-file col. 0
	 */
	public File pronunciationFile;

	/**
	 * Database linear file header
	 */
	public byte[] header=null;

	/**
	 * Database features flagset
	 */
	private byte flags=0;

	/**
	 * Number of index rows for this database
	 */
	private int rowCount=0;

	private String prefixText="";

	/**
	 * "True" for pronunciation has separated file
	 */
	private boolean skipPronunciation;

	/**
	 * "True" for converting the pronunciation symbols of the pronunciation file
	 */
	private boolean convertPronunciation;

	/**
	 * "True" for rows with empty desription can be skipped
	 */
	private boolean skipEmpty;

	/**
	 * "True" for pronunciation is found in source file - col.1
	 */
	private boolean pronunciationEnabled;

	/**
	 * The charset of the source data
	 */
	private CodePage sourceCharset;

	/**
	 * Character sets for the specific database attributes
	 */
	private CodePage[] columnCharsets;

	/**
	 * Locales for the specific database attributes
	 */
	private Locale[] columnLocales;

	/**
	 * Field separator in the source database file
	 */
	private String separator=null;

	/**
	 * Field sub-separator in the pronunciation source file
	 */
	private String pronunciationSeparator=null;

	/**
	 * An entity name for the current building database - for error messages
	 */
	private String currentPrefix="";

	/**
	 * Row parser
	 */
	private RowParser parser;

	/**
	 * Comment header loaded from the source file
	 */
	private byte[] dictBytes;

	/**
	 * Number of header bytes on the beginning of the file containing the source database
	 */
	private int headerSize;

	/**
	 * Points where indexes start in the RandomAccessFile
	 */
	private PointIndex indexTable;

	/**
	 * A varying length data I/O
	 */
	private final VarLengthCodec varWriter=new VarLengthCodec();

	/**
	 * The array field where indexes start in an intermediate file
	 */
	private int[] indexOffsets=new int[4];

	private int lineLimit=10;

	/**
	 * The temporary buffer for XML entities decoding
	 */
	private StringBuffer entityBuffer=new StringBuffer(32);

	/**
	 * Create an index building process
	 *
	 * @param listener    a text listener to the progress messages
	 * @param databaseCfg a sequence of configurations for the building
	 * @param context     an application session
	 * @param baseDir     a location for relative data source files
	 * @param outputDir   an output directory for the result database
	 */
	public DatabaseBuilder(
		ValueSink listener, RecordTableModel databaseCfg, AppSession context, File baseDir, File outputDir
	) {
		this.listener=listener;
		this.databaseList=databaseCfg;
		this.context=context;
		messages=this.context.getMessages();
		this.baseDir=baseDir;
		this.outputDir=outputDir;
		// These header bytes are written first into every built database file.
		this.header=Database.header;
	}

	/**
	 * Cancels the progress
	 */
	public synchronized void cancel() {
		cancelled=true;
	}

	/**
	 * Throws exception for application cancellation
	 *
	 * @throws AppException Exception for application or unexpected error
	 */
	final public void throwIfCancelled()
	throws AppException {
		if (cancelled) {
			String msg=(messages!=null)?messages.getString("msgUB"):"Přerušeno uživatelem.";
			throw new AppException(msg);
		}
	}

	/**
	 * Logs the message to the current listener and throws exception on
	 *  cancellation.
	 *
	 * @param text The message text
	 *
	 * @throws AppException Exception for application or unexpected error
	 */
	public void logAndCheck(String text)
	throws AppException {
		String prefix;
		if (messages!=null) {
			// An empty currentPrefix, as run sets it before the final message, leaves the text
			// without a prefix.
			prefix=(currentPrefix.length()==0)?currentPrefix:(messages.format("msgDB",currentPrefix)+" - ");
		} else {
			prefix=(currentPrefix.length()==0)?currentPrefix:("Database "+currentPrefix+" - ");
		}
		logMessage(prefix+text);
		throwIfCancelled();
	}

	/**
	 * Sends the message to the list's listener
	 *
	 * @param msg The message text
	 */
	final public void logMessage(String msg) {
		if (listener!=null) {
			listener.accept(msg);
		} else {
			System.out.println(">>> "+msg);
		}
		// This runs for every logged message, including the progress lines of writeDatabase.
		AppUtils.pause(70);
	}

	/**
	 * Send the built object data as the message-listener output
	 *
	 * @param value  The final error code
	 * @param object The ignored output object
	 */
	public void set(int value, Object object) {
		if (listener instanceof IndexedSetter) {
			((IndexedSetter)listener).set(value,object);
		} else {
			System.out.println(">>> finalMessage (END)");
		}
	}

	/**
	 * Loads a configuration for the current processed index database
	 *
	 * @param index The operation index
	 *
	 * @throws Exception Exception for application or unexpected error
	 */
	private void loadConfig(int index)
	throws Exception {
		String cfgSuffix=AppUtils.padNumber(index,2);
		// Database numbers in messages are 1-based, so configuration row 0 is reported as database
		// "1".
		currentPrefix=""+(index+1);
		// Reset for each configuration because countHeaderBytes fills both only for the current
		// source file.
		headerSize=0;
		dictBytes=null;

		skipPronunciation=settings.getBoolean("datasource.withoutPronunciation");
		convertPronunciation=settings.getBoolean("pronunciation.convert");
		skipEmpty=settings.getBoolean("useNoEmpty");
		sourceCharset=new CodePage(settings.getString("datasource.charset"));
		pronunciationEnabled=!skipPronunciation;
		// The name must end with "~" because renameTempFile strips that character to get the final
		// name.
		tempFile=new File(outputDir,"dict"+cfgSuffix+".db~");
		dataFile=new File(baseDir,settings.getString("datasource"));

		css=settings.getString("css");
		if (AppUtils.isNotEmpty(css)) {
			try {
				// If loading fails, css still holds the configured file name, and the message
				// reports that name.
				css=new TextBuffer(new File(baseDir,css),CodePage.asciiCharset).toString();
			}
			catch (Throwable t) {
				throw new AppException("Can't load CSS file: "+css,t);
			}
		}

		// A separate pronunciation file is used only when "datasource.withoutPronunciation" is set
		// and a file name is given; otherwise it stays null.
		pronunciationFile=((skipPronunciation && settings.getString("pronunciation").length()>0)
			?(new File(baseDir,settings.getString("pronunciation")))
			:null
		);
		columnCharsets=new CodePage[] {
			new CodePage(settings.getString("column.1.charset")),
			new CodePage(settings.getString("column.2.charset")),
			new CodePage(settings.getString("column.3.charset"))
		};
		// The second column always uses the English locale, whatever the configuration says.
		columnLocales=new Locale[] {
			AppUtils.parseLocale(settings.getString("column.1.lang")),
			Locale.ENGLISH,
			AppUtils.parseLocale(settings.getString("column.3.lang"))
		};
		separator=settings.getString("datasource.separator");
		pronunciationSeparator=settings.getString("pronunciation.separator");
		indexTable=new PointIndex();
		if (listener!=null) {
			listener.accept(settings);
		}
	}

	/**
	 * Check if the source file exists
	 *
	 * @throws Exception Exception for application or unexpected error
	 */
	private void checkSourceFile()
	throws Exception {
		if (dataFile==null || !dataFile.isFile()) {
			String msg=(messages!=null)
				? messages.format("msgFileNotFound",""+dataFile)
				: "Soubor "+dataFile+" neexistuje.";
			throw new AppException(msg);
		}
	}

	/**
	 * Load the source database and find out where is a header part
	 *  - all lines starting with the hash char. (0x23)
	 *
	 * @return the number of header bytes
	 *
	 * @throws Exception Exception for application or unexpected error
	 */
	private int countHeaderBytes()
	throws Exception {
		ByteArrayList buf=new ByteArrayList(sourceCharset);
		//
		BufferedInputStream bis=new BufferedInputStream(new FileInputStream(dataFile));
		// size counts bytes, not text lines. Every "#" or comment byte increments it, and the
		// first byte that starts a line without "#" ends the scan without being counted. For
		// "#ab\n#c\nx" headerSize is 7 and dictBytes is "ab\nc\n", because the "#" marks and CR
		// bytes are not kept. A file that does not start with "#" gives 0.
		int child=-1, size=0;
		byte ch;
		boolean inSeq=true;
		for (;(child=bis.read())!=-1;size++) {
			ch=(byte)child;
			if (inSeq) {
				if (ch=='#') {
					inSeq=false;
					continue;
				} else {
					break;
				}
			} else if (ch=='\r' || ch=='\n') {
				if (ch=='\r') {  // wait for LF behind
					inSeq=false;
				} else {  // end of a comment line
					buf.appendByte(ch);
					inSeq=true;
				}
			} else {  // all skipped comment lines
				buf.appendByte(ch);
				inSeq=(ch=='\n');
			}
		}
		bis.close();
		dictBytes=buf.toByteArray();
		headerSize=size;
		return headerSize;
	}

	/**
	 * Jumps after the header, parse all tags and decide, how many database
	 *  rows should be prepared
	 *
	 * @return Number of rows in the source database
	 *
	 * @throws Exception Exception for application or unexpected error
	 */
	private int countRows()
	throws Exception {
		new TempFile();
		//
		BufferedInputStream bis=new BufferedInputStream(new FileInputStream(dataFile));
		// Skips the header byte by byte; both passes over the source must skip the same count.
		for (int i=0;i<headerSize;i++) bis.read();
		CodePage charset=new CodePage(settings.getString("datasource.charset"));
		// All three columns are decoded in the source charset, except column 1 when pronunciation
		// comes from a separate file: it then holds the decoded text in the column's own charset.
		CodePage[] charsets=new CodePage[] {charset,charset,charset};
		
		if (skipPronunciation && pronunciationFile!=null) {
			charsets[1]=columnCharsets[1];
		}
		parser=new RowParser(charsets,591236217025L,flags,skipPronunciation);
		parser.setSeparator(separator);
		boolean readOk=true;
		rowCount=0;
		// readRow returns false at the end of input, but the row parsed by that last call is still
		// tested. The row filter here must stay identical to the one in writeDatabase, because
		// rowCount sizes the index slots and buildIndex reads exactly rowCount rows.
		for (;readOk;) {
			readOk=parser.readRow(bis);
			// rows with too few fields or an empty description are not counted
			if (parser.getCount()<3 || (skipEmpty && parser.getItemSize(2)==0)) {
			} else {
				rowCount++;
			}
		}
		bis.close();
		//
		String msg=(messages!=null)
			? messages.format("msgDbCount",""+rowCount)
			: "Soubor bude mít celkem: "+rowCount+" řádků";
		logAndCheck(msg+" ...");
		// Gives writeDatabase a fresh point table, and writeDatabase defines all the points.
		indexTable=new PointIndex();
		return rowCount;
	}

	/**
	 * Writes the constructed database
	 *
	 * @throws Exception Exception for application or unexpected error
	 */
	private void writeDatabase()
	throws Exception {
		String msg;
		//pronunciation
		PronunciationWorker worker=null;
		// Runs only with a separate pronunciation file; the worker then replaces field 1 of each
		// row.
		if (!pronunciationEnabled && pronunciationFile!=null) {
			CodePage pc=new CodePage(settings.getString("pronunciation.charset"));
			worker=new PronunciationWorker(
				this,pronunciationFile,pronunciationSeparator,pc,convertPronunciation
			);
			msg=(messages!=null)
				? messages.getString("msgPron")
				: "Pronunciation is done";
			logAndCheck(msg+" ...");
		}
		//
		if (!outputDir.exists()) {
			outputDir.mkdirs();
		}
		// Everything is written to the temporary file, which gets its final name only after all
		// three indexes are stored.
		DataOutputStream bos=new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));
		//HEADER
		bos.write(header);  //data
		
		//VERSION
		String version="1.21";
		bos.writeUTF(version);
		
		//CHARSETS
		bos.writeUTF(columnCharsets[0].name);
		bos.writeUTF(columnCharsets[1].name);
		bos.writeUTF(columnCharsets[2].name);
		
		bos.writeUTF(columnLocales[0].toString());
		bos.writeUTF(columnLocales[1].toString());
		bos.writeUTF(columnLocales[2].toString());
		
		bos.writeUTF(css);
		bos.write(flags);
		bos.writeLong(new Date().getTime());
		
		//mark place for whole index
		int offset=bos.size();
		// definePoint records the position of this int so that its real value can be filled in
		// later through readIndexOffsets. "IDXS" is then set to where the index offset table
		// begins.
		bos.writeInt(indexTable.definePoint("IDXS",offset));
		
		bos.writeUTF(settings.getString("description"));
		byte[] buf=AppUtils.gzip(settings.getSection(true).data);
		varWriter.writeBytes(buf,bos);
		//
		bos.writeUTF(sourceCharset.name);
		buf=AppUtils.gzip(dictBytes);
		varWriter.writeBytes(buf,bos);
		//here is begin of an index list...
		indexTable.setPoint("IDXS",bos.size());
		
		//save empty indexes
		String[] names=PointIndex.getIndexNames();
		// One offset slot per index name, each defined at its own file position.
		for (int i=0;i<names.length;i++) {
			//store index-point keywords of the indexes
			offset=bos.size();
			bos.writeInt(indexTable.definePoint(names[i],offset));
		}
		// Every index name but the last gets rowCount int slots of 4 bytes each, so 1000 rows take
		// 4000 bytes per index. The last name is set below as "IDX3" and marks the row data;
		// buildIndex reads it as indexOffsets[3].
		for (int i=0;i<names.length-1;i++) {
			indexTable.setPoint(names[i],bos.size());
			for (int j=0;j<rowCount;j++) {
				bos.writeInt(1);  //placeholder until the index is sorted
			}
		}
		//data
		indexTable.setPoint("IDX3",bos.size());
		//
		//reopen the source behind the header
		BufferedInputStream sourceStream=new BufferedInputStream(new FileInputStream(dataFile));
		// Second pass over the same source, with the same parser and the same header skip.
		for (int i=0;i<headerSize;i++) sourceStream.read();
		
		//write rows to the dedicated database file
		int writeSize;
		boolean readOk=true;
		for (;readOk;) {
			readOk=parser.readRow(sourceStream);
			if (parser.getCount()<3 || (skipEmpty && parser.getItemSize(2)==0)) {
				continue;
			}
			if (worker!=null) {
				// Field 1 is replaced by the pronunciation looked up with field 0.
				parser.setItemText(1,worker.convert(parser.getItemText(0)));
			}
			// Progress is logged at most about once every 300 ms, which limits the time spent on
			// logging.
			if (isProgressTick()) {
				msg=(messages!=null)
					? messages.format("msgDbWrite",parser.getItemText(0))
					: "Zápis databáze ... ("+parser.getItemText(0)+")";
				logAndCheck(msg);
			}
			writeSize=parser.getCount();
			//
			CodePage cp;
			for (int i=0;i<writeSize;i++) {
				cp=parser.pickStyle(i,columnCharsets);
				// Entity decoding applies only to the first three fields. A field is re-encoded
				// only when it was decoded or when its source charset differs from the target
				// column charset.
				boolean useEntity=(i<3?parser.isFlagged(i):false);
				if (useEntity || !parser.getItemStyle(i).equals(cp)) {
					String text=parser.getItemText(i);
					if (useEntity) {
						text=decodeEntities(text);
					}
					byte[] newBuf=cp.encode(text);
					parser.setItemBytes(i,newBuf);
				}
			}
			// The row is given its own file offset before its bytes are written.
			parser.adjustItems(true,bos.size());
			// A row is a varint field count followed by each field as length-prefixed bytes; a
			// final count of 0 ends the row stream.
			varWriter.writeVarInt(writeSize,bos);
			for (int i=0;i<writeSize;i++) {
				varWriter.writeBytes(parser.getItemBytes(i),bos);
			}
			//
		}
		//end seq for index...
		varWriter.writeVarInt(0,bos);
		//
		sourceStream.close();
		bos.close();
		msg=(messages!=null)
			? messages.format("msgDbWrite2","")
			: "Databáze se vytváří";
		logAndCheck(msg+" ...");
	}

	/**
	 * Replaces the numeric character entities ("&amp;#NNN;") of a source string
	 *  by their characters
	 *
	 * @param text The original text
	 * @return the string with the decoded entities
	 */
	private String decodeEntities(String text) {
		int pos, start=0;
		char ch;
		// Text without "&#" is returned unchanged. The shared entityBuffer makes this method
		// non-reentrant.
		if ((pos=text.indexOf("&#"))>=0) {
			entityBuffer.setLength(0);
			start=0;
			for (;;) {
				entityBuffer.append(text.substring(start,pos>=0?pos:text.length()));
				if (pos>=0) {
					start=pos;
					ch=(char)0;
					pos+="&#".length();
					//prohledává až nejde číslo
					while (pos<text.length()) {
						ch=text.charAt(pos);
						if (ch>='0' && ch<='9') {
							pos++;
						} else {
							break;
						}
					}
					//jen pokud dorazilo k ";"
					if (pos<text.length()) {
						// Only digits closed by ";" are decoded, so "a&#65;b" gives "aAb". "&#;"
						// or a number too large for an int gives "?". The char cast keeps the low
						// 16 bits, so "&#65601;" also gives "A".
						if (ch==';') {
							char decoded;
							try {
								decoded=(char)Integer.parseInt(text.substring(start+"&#".length(),pos));
							}
							catch (Throwable t) {
								decoded='?';
							}
							entityBuffer.append(decoded);
							ch=(char)0;
							pos++;
							start=pos;
							//from the next "&#"
							pos=text.indexOf("&#",pos);
							continue;
						} else {
							//jinak seek from last position "&#"
							ch=(char)0;
							// There is no ";" after the digits, so start stays at this "&#" and
							// the next append copies the unmatched text unchanged.
							pos=text.indexOf("&#",pos);
							continue;
						}
					} else {
						//finish
						entityBuffer.append(text.substring(start));
					}
				}
				// Reached when no further "&#" follows or when the digits run to the end of the
				// text.
				return entityBuffer.toString();
			}
		}
		return text;
	}

	/**
	 * Open the building file for reading - only for read the index-offsets
	 */
	private void readIndexOffsets()
	throws FileNotFoundException, IOException {
		// This runs only after writeDatabase has closed its stream, so the file is complete.
		// indexOffsets has four slots, one per index name.
		RandomAccessFile raf=new RandomAccessFile(tempFile,"rw");
		indexTable.writeTo(raf);
		String[] names=PointIndex.getIndexNames();
		for (int i=0;i<names.length;i++) {
			indexOffsets[i]=indexTable.getPoint(names[i]);
		}
		raf.close();
	}

	/**
	 * Build the index on subcolumns of the index array
	 *
	 * @param index The column index
	 *
	 * @throws Exception Exception for application or unexpected error
	 */
	private void buildIndex(int index)
	throws Exception {
		//indexovací pole
		IndexEntry[] indexes=new IndexEntry[rowCount];
		DataInputStream dis=new DataInputStream(new BufferedInputStream(new FileInputStream(tempFile)));
		//pozice na začátek dat
		long skipped=dis.skip(indexOffsets[3]);
		// Row offsets are kept as int, so they must stay below 2^31. Exactly rowCount rows are
		// read from the data start, matching the counting pass.
		for (int i=0;i<indexes.length;i++) {
			int pos=(int)skipped;
			skipped+=parser.readItems(-1,dis);
			parser.adjustItems(false,pos);
			indexes[i]=new IndexEntry(pos,parser.getItemBytes(index));
			if (listener==null && i==0 && index==0) {
				System.out.println(">>> "+parser.getItemText(0));
				System.out.println(">>> "+parser.getItemText(1));
				System.out.println(">>> "+parser.getItemText(2));
			}
		}
		dis.close();
		String msg=(messages!=null)
			? messages.format("msgImportOk",""+(index+1))
			: "Import položky "+(index+1)+"/3 proběhl OK";
		logAndCheck(msg+" ...");
		RowComparator cmp=new RowComparator(index,columnCharsets,columnLocales,context);
		cmp.prepare();
		//
		Arrays.sort(indexes,cmp);
		msg=(messages!=null)
			? messages.format("msgSortOk",""+(index+1))
			: "Třídění položky číslo  "+(index+1)+"/3 proběhlo OK";
		logAndCheck(msg+" ...");
		//save index numbers to the DB
		RandomAccessFile raf=new RandomAccessFile(tempFile,"rw");
		// The sorted row offsets fill this column's slot block and replace the placeholders.
		raf.seek(indexOffsets[index]);
		for (int i=0;i<indexes.length;i++) {
			raf.writeInt(indexes[i].getOffset());
		}
		raf.close();
		msg=(messages!=null)
			? messages.format("msgIndexOk",""+(index+1))
			: "Indexování pole "+(index+1)+"/3 proběhlo OK";
		logAndCheck(msg+" ...");
	}

	/**
	 * Rename a building database to the real-name one
	 *
	 * @throws Exception A renaming Exception
	 */
	private void renameTempFile()
	throws Exception {
		try {
			String name=tempFile.getAbsolutePath();
			if (name.endsWith("~")) {
				//write before
				File file=new File(name.substring(0,name.length()-1));
				if (file.isFile()) {
					// Any existing database with the final name is deleted first, since
					// File.renameTo may fail onto an existing file on some platforms.
					file.delete();
				}
				if (!tempFile.renameTo(file)) {
					throw new AppException("Renaming failed");
				}
			} else {
				throw new AppException("Temporarry database doesn\'t end with character \"~\"!");
			}
		}
		catch (Throwable t) {
			throw new AppException("Can't rename temporarry database name: \""+tempFile+"\"",t);
		}
	}

	/**
	 * Call complete operation sequence for index process
	 *
	 * @param index The operation index
	 * @throws Throwable Generic Exception
	 */
	public void importDatabase(int index)
	throws Throwable {
		// The order is fixed because each step uses state set by the one before, and indexes are
		// built only after the temporary file is fully written.
		loadConfig(index);
		checkSourceFile();
		countHeaderBytes();
		countRows();
		writeDatabase();
		readIndexOffsets();
		buildIndex(0);
		buildIndex(1);
		buildIndex(2);
		renameTempFile();
	}

	/**
	 * Builds the database described by the current properties
	 */
	public void run() {
		cancelled=false;
		int resultCode;
		int i=0;
		try {
			for (;i<databaseList.getRowCount();i++) {
				settings=databaseList.getRow(i);
				// Disabled rows are skipped but keep their index, so temporary file names and
				// message numbers follow the row position.
				if (settings.getBoolean("enabled")) {
					importDatabase(i);
				}
			}
			resultCode=0;
			currentPrefix="";
			logAndCheck((messages!=null)?messages.getString("msgDbOk"):"Databáze jsou vytvořeny.");
		}
		catch (Throwable t) {
			context.log(null,t);
			logMessage(((messages!=null)?messages.getString("msgDbErr"):"Vytvoření databází selhalo:")+" "+t.getMessage());
			// Only the current temporary file is removed; databases finished earlier in the loop
			// stay in place. A failure before the first file is named leaves none.
			if (tempFile!=null && tempFile.isFile()) {
				try {
					tempFile.delete();
				}
				catch (Throwable u) {
					context.log(null,u);
				}
			}
			resultCode=-1;
		}
		set(resultCode,null);
	}

	/**
	 * An utility scheduler function
	 *
	 * @return true for tick
	 */
	public boolean isProgressTick() {
		// Returns true at most once per 300 ms window.
		Thread.yield();
		if (nextTickTime<System.currentTimeMillis()) {
			nextTickTime=System.currentTimeMillis()+300;
			return true;
		}
		return false;
	}
}
