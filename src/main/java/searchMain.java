/*
 * Runs one full-text search over a Lucene index from the command line and writes the hits as text
 * lines into timestamped .html files. main calls loadConfig to set the index and result
 * directories from envset.txt beside the class, then search with text from the arguments or from
 * query.txt. search opens the exact-match writer and the general-result channel, peels off a
 * filetype: filter, runs exactMatchSearch first, then builds the general query and hands it to one
 * of three printers. The fields keyword, msg, hitsEach and lastWord are shared scratch state
 * rewritten by most methods.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * One instance carries every setting and all per-run state in fields, so main builds a single
 * object, calls loadConfig on it and then one search; search replaces the writers, fileTypes and
 * keyword on each call.
 */
public class searchMain {
	/**
	 * Default field for both content parsers; modes 20 and 21 switch it to "filename" before
	 * searching. normalizeWord and resolveWord strip this value + ":" from query strings, so it
	 * must match the parser's default field.
	 */
	private String field = "contents";  //검색 대상 필드명
    /**
     * Rewritten on each run: exactMatchSearch stores the trimmed query, search stores it again
     * before general search, normalizeWord and resolveWord delete '*' and '?' from it, and the
     * printers cut it at an inner wildcard after printing their summary line.
     */
    private String keyword = "Seller"; //검색할 키워드

    /**
     * Set by the highlightregion line of envset.txt; besides sizing the window around a match, it
     * is also the length of leading text classifyMatch keeps for a filename match.
     */
    private int highlightRegion = 100;  //keyword 위치를 기준으로 앞뒤 highlightRegion 글자수만큼 추출

    /**
     * Charset name used to read envset.txt and query.txt, to build exactMatchWriter and to encode
     * every msg written to the general channel. A codepage line in envset.txt changes it only for
     * later steps, because envset.txt itself is opened before that line is read.
     */
    private String codePage = "UTF8";   //코드 페이지

    /**
     * Upper bound passed to searcher.search by every printer, so at most this many documents are
     * listed even when totalHits is larger; the hitsperpage line of envset.txt overrides it.
     */
    private int hitsPerPage = 1100;     //한 Page당 출력될 최대 결과 갯수

    /**
     * Directory of this class on disk, set by loadConfig; query.txt is read from here and the
     * default index and result paths hang under it.
     */
    private String baseDir = "";        //작업이 이루어지는 기준 디렉터리
    private String indexDir = "";       //인덱스가 저장된 디렉터리
    /**
     * Root for result output: each run adds a yyyy_MM subdirectory with timestamped files, and the
     * latest results are copied to fixed names directly under it.
     */
    private String searchResultDir = ""; //검색 결과가 저장되는 디렉터리
    
    /**
     * Character writer for the exact-match .html file, opened by search in codePage and closed at
     * the end of printExactResults.
     */
    private OutputStreamWriter exactMatchWriter; //완전일치검색 결과 Writer
    private FileOutputStream generalOutput = null;
    /**
     * Channel of generalOutput; general-search text is written to it as codePage bytes, and each
     * general printer forces, syncs and closes it when done.
     */
    private FileChannel channel = null;
    /**
     * Scratch line reused by most methods: each builds a message here and then writes it, so its
     * value only matters between those two steps.
     */
    private String msg = "";
    /**
     * Path of a sendWeb file inside the month directory, computed by search; nothing in this class
     * writes to it.
     */
    public String sendWebPath = "";
    private Calendar calendar;
    /**
     * Lower-case extensions taken from a filetype: suffix; search resets it, and each search path
     * turns a non-empty list into a must-match-one extension filter.
     */
    private Vector<String> fileTypes = null;
    /**
     * Hit count of the most recent probe search; many methods overwrite it, so read it only right
     * after the call that set it.
     */
    private int hitsEach = 0;   //마지막 검색의 결과 갯수
    /**
     * Letters picked by countScriptType when it returns 1 or 3; normalizeWord and resolveWord
     * reset it before the call and read it after.
     */
    private String lastWord = ""; //countScriptType에서 추출한 단어

	/**
	 * The first argument picks the mode: 10 or 20 search with the first line of query.txt, 11 or
	 * 21 with the remaining arguments, and 20 or 21 search the filename field instead of contents.
	 * Any other mode searches nothing.
	 */
	public static void main(String[] args) {
        searchMain searchProgram = new searchMain();
        
        try {
            // loadConfig catches its own errors and falls back to default directories, so this
            // catch is only a guard.
            searchProgram.loadConfig();  //1-1. get base path of this class file.  //1-2. load environment variables and refine directory variables
        } catch (Exception e) {
            
        }
        
        try {
            if (args.length > 0) {
         	       String searchType = args[0].trim();
         	       String   searchText = "";
            	try{
             	   // Arguments after the mode are joined with single spaces; for ["11", "big",
             	   // "cat"] this builds " big cat", which is trimmed to "big cat" before the
             	   // search.
             	   for(int i=1;i<args.length;i++){
             		   searchText = searchText +" "+args[i].trim();
             	   }
            	}
            	catch(Exception ea){}
         	   
         	   if(searchType.equals("10"))searchProgram.searchFromQueryFile();
         	   else if(searchType.equals("11"))searchProgram.search(searchText.trim());
         	   else if(searchType.equals("20")){
         		   searchProgram.field = "filename";
         		   searchProgram.searchFromQueryFile();
         	   }
         	   else if(searchType.equals("21")){
         		   searchProgram.field = "filename";
         		   searchProgram.search(searchText.trim());
         	   }
            } else {
            		// With no arguments a search still runs on the literal text shown, before the
            		// usage lines are printed.
            		searchProgram.search("indexDir+ extract");
            		System.out.println("Usage : searchMain [10(use query.txt file) / 11] [ search keyword - use in case of 11 ]");
                    System.out.println("Input your query to search files.");
                    System.out.println("Searching process exit. \n\n");
            }
        } catch (Exception ec) {
        }
        
        // Ends the process with status 0 whether or not the search succeeded, since every error
        // above was swallowed.
        System.exit(0);
    }
	
	/**
     * 1. 경로 및 환경변수 정리
     *    1-1. get base path of this class file.
     *    1-2. load environment variables and refine directory variables
     */
    public final void loadConfig() {
        BufferedReader reader = null;
        try {
            String sTemp = null;  //Temporary
            
            // Resolves the directory holding this class file through getResource("."); if that
            // throws, the outer catch builds the default paths from baseDir, which is then still
            // the empty string.
            baseDir = new File(this.getClass().getResource(".").toURI()).getPath(); //1-1. get base path of this class file.

            calendar = Calendar.getInstance();
            
            //설정파일을 읽는다.
            StringBuilder env_file_path = new StringBuilder(baseDir).append("/").append("envset.txt");
            File file = new File(env_file_path.toString());
            
            if (file.exists()){ //envset.txt 파일 존재 및 적용
                // Opened with codePage as it stands now, the field default, because any codepage
                // line in the file is only parsed afterwards.
                reader = new BufferedReader(new InputStreamReader (new FileInputStream(env_file_path.toString()), this.codePage));
                        
                // Each line is matched by its key prefix and the value is whatever follows the
                // first '=', trimmed, so "hitsperpage = 50" sets 50. A line without '=' gives
                // indexOf -1, and the whole line becomes the value.
                while((sTemp = reader.readLine()) != null) { //환경변수 파일의 속성 정보 읽기
                    // The per-line try keeps a bad number, such as a non-numeric highlightregion,
                    // from stopping the loop; that setting simply keeps its previous value.
                    try {
                       // extractdir and logdir lines match here and store nothing, so they are not
                       // tested against the later prefixes.
                       if(sTemp.startsWith("extractdir")) ;  //사용하지 않음
                       else if(sTemp.startsWith("indexdir")) this.indexDir = sTemp.substring(sTemp.indexOf("=") + 1).trim();
                       else if(sTemp.startsWith("logdir")) ;  //사용하지 않음
                       else if(sTemp.startsWith("searchresultdir")) this.searchResultDir = sTemp.substring(sTemp.indexOf("=") + 1).trim();
                       
                       else if(sTemp.startsWith("highlightregion")) this.highlightRegion = Integer.parseInt(sTemp.substring(sTemp.indexOf("=") + 1).trim());
                       else if(sTemp.startsWith("codepage")) this.codePage = sTemp.substring(sTemp.indexOf("=") + 1).trim();
                       else if(sTemp.startsWith("hitsperpage")) this.hitsPerPage = Integer.parseInt(sTemp.substring(sTemp.indexOf("=") + 1).trim());                      
                      
                    } catch (Exception e) {}
                 }
                 reader.close();
            }
            else { //기본 경로 설정    envset.txt 파일 미존재
            	// Used only when envset.txt is absent; if the file exists but lacks an indexdir or
            	// searchresultdir line, that directory keeps its empty initial value.
            	this.indexDir = baseDir + "/searchStore/index";
            	this.searchResultDir = baseDir + "/searchStore/searchResult";
            }

        } catch (Exception e) {
        	// Any failure, including one after some lines were already read, resets both
        	// directories to the defaults under baseDir.
        	this.indexDir = baseDir + "/searchStore/index";
        	this.searchResultDir = baseDir + "/searchStore/searchResult";
        } 
    }
    
    
	/**
	 * Searches with the trimmed first line of baseDir/query.txt, read in codePage. An empty file
	 * makes readLine return null, and the resulting exception ends the method quietly with no
	 * search.
	 */
	private void searchFromQueryFile() {
		try{
    		BufferedReader r = null;
    		String qFile = ""; //검색어 저장
            String tempQ = "";
            
            qFile = baseDir+"/query.txt"; //Query가 저장된 파일의 첫 줄을 읽어서 검색한다.
            r = new BufferedReader(new InputStreamReader (new FileInputStream(qFile), this.codePage));
            tempQ = r.readLine().trim();
            r.close();
            search(tempQ);
		}
		catch(Exception ea){}	
	}
	
	/**
	 * Runs one whole search: builds the output files, splits off the filetype: filter, runs the
	 * exact-match search, then builds and prints the general query. The general query's shape is
	 * chosen on the punctuation-stripped text: a '+' makes one required clause per part, else a
	 * space makes one SHOULD group with a minimum match count, else a single resolved word is
	 * used.
	 */
	public final void search(String searchText) {
		// A "test:" prefix points all three directories at a fixed debug location and searches
		// only the text after the first ':'.
		if (searchText.startsWith("test:")) { //test debugging
			baseDir = "D:/Gmail/newWatcherV/DocseekSearchEngine_winV_client/searchFile_winClient_singleV/bin/Debug/engine";
			
            indexDir = baseDir + "/searchStore/index";
            searchResultDir = baseDir + "/searchStore/searchResult";
            searchText = searchText.substring(searchText.indexOf(":")+1).trim();
		}
		try {
			// A fresh list per call, so filters from an earlier search do not carry over.
			fileTypes = new Vector<String>();
		} catch (Exception ee) {
		}
			
		calendar = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM");	
		// Results are grouped by month in a yyyy_MM directory, and every file of one run shares
		// the dd_HHmmss suffix; two runs in the same second reuse the same names, and the output
		// streams opened below then truncate the earlier files.
		String newTime = formatter.format(calendar.getTime()); //디렉터리명 yyyy_MM
		SimpleDateFormat formatter1 = new SimpleDateFormat("dd_HHmmss");	
		String newTime1 = formatter1.format(calendar.getTime());
		
		File newDir = null;
		File exactM_file = null;
		File generalM_file = null;
		// 디렉토리 생성 : mkdir();
		try {
			newDir = new File(searchResultDir +"/" +newTime);
			// mkdirs also creates searchResultDir itself when it is missing.
			newDir.mkdirs();
		} catch(Exception ec1){}
		try{
			exactM_file = new File(newDir.getPath() + "/exactM_" + newTime1 + ".html");
			exactM_file.createNewFile();
		} catch (Exception ec1){}	
		try{
			 generalM_file = new File(newDir.getPath() + "/generalM_" + newTime1 + ".html");
			generalM_file.createNewFile();
		} catch(Exception ec1){}	
		// sendWebPath is only computed here, while any sendWeb.html left at the top of
		// searchResultDir is deleted.
		sendWebPath = newDir.getPath() + "/sendWeb_" + newTime1 + ".html";
		try{
			File sendWeb = new File(searchResultDir +"/sendWeb.html");
			sendWeb.delete(); //삭제 역활
		} catch(Exception ec2){}

		
		try{
			// Both outputs are opened before any searching, because exactMatchSearch writes
			// through exactMatchWriter and the general search writes through channel.
			exactMatchWriter = new OutputStreamWriter(new FileOutputStream(exactM_file), this.codePage);
            generalOutput = new FileOutputStream(generalM_file);
            channel = generalOutput.getChannel();
		} 
		catch(Exception ec2){    System.out.println(ec2.toString());	}
		//file type추출
		try{
			// Only the last "filetype:" is split off, and everything after it is read as a comma
			// list. For example, "report filetype:doc,PDF" leaves searchText "report" and fileTypes
			// ["doc", "pdf"].
			if(searchText.indexOf("filetype:") != -1){ // filetype:doc,bmp,jpg... 등을 검색문장에서 추출
				// 9 is the length of "filetype:", so the text after the last occurrence becomes
				// the lower-cased list and the text before it becomes the query.
				String filetypesTemp = searchText.substring(searchText.lastIndexOf("filetype:")+9).trim().toLowerCase();
				searchText = searchText.substring(0, searchText.lastIndexOf("filetype:")).trim();
				try{
					// Entries are de-duplicated only in the comma branch and are not trimmed
					// there; each is trimmed later when its extension query is parsed, so "doc,
					// pdf" still filters on "pdf".
					if(filetypesTemp.indexOf(",") != -1){
						String[] filetypeArr = filetypesTemp.split(",");
						for(int i=0; i<filetypeArr.length;i++){
							if(!fileTypes.contains(filetypeArr[i].toLowerCase()))fileTypes.add(filetypeArr[i].toLowerCase());
						}
					}
					else {
						fileTypes.add(filetypesTemp.trim());
					}
				}
				catch(Exception ec){}
			}
		}
		catch(Exception ec2){}
		//(exact match search) Search for exact matching documents
		exactMatchSearch(searchText.trim());
		
	    //2. Start searching for contents
		keyword = searchText.trim();
	    System.out.println("Start general searching : " + searchText);
	    if (keyword.trim().length() <= 0 )System.out.println("First, input your search keyword.");
		try{
	        // reader는 index디렉터리의 lucene index정보를 읽는다.
	        IndexReader reader = IndexReader.open(FSDirectory.open(new File(indexDir)));
	        IndexSearcher searcher = new IndexSearcher(reader);

	        // One CJKAnalyzer serves both parsers, so CJK text in the query is split into
	        // overlapping two-character tokens before it is matched.
	        CJKAnalyzer analyzer = new CJKAnalyzer(Version.LUCENE_35);
	        
	        // parser targets the content field held in field; extParser targets the stored
	        // "extension" field and receives each file type as a prefix such as "pdf*".
	        QueryParser parser = new QueryParser(Version.LUCENE_35, field, analyzer);
	        QueryParser extParser = new QueryParser(Version.LUCENE_35, "extension", analyzer);
	        
	        // Collects one SHOULD clause per file type; added to totalQuery as a single MUST
	        // clause, it requires a document to match at least one listed extension.
	        BooleanQuery fileTypesQuery = new BooleanQuery();
	        BooleanQuery totalQuery = new BooleanQuery();
	        
	        msg = "\nSearching for before filtering general query sentence : "+ keyword;
	        msg= msg + "\n#############################################\n";
	        	try{
	        	  	channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
	        	}
	        	catch (Exception ex) {System.out.println(ex);}
	        
	        // baseKeyword is the copy whose punctuation becomes spaces and drives query building,
	        // while keyword keeps the typed text for messages.
	        String baseKeyword = keyword.trim();
	        
	        if(keyword.indexOf(" ") == -1){ // 공백이 없는 경우
	        	// A space-free word is left whole only when it holds both '@' and '.'; otherwise
	        	// its punctuation becomes spaces, so "foo-bar" turns into "foo bar" and takes the
	        	// sentence branch below.
	        	if( keyword.indexOf("@") == -1 || keyword.indexOf(".") == -1 ){
	        		keyword = keyword.replace("   ", " ");
		    		keyword = keyword.replace("  ", " ");
		    		
	        		baseKeyword = baseKeyword.replace("   ", " ");
	        		baseKeyword = baseKeyword.replace("  ", " ");
		    		
		    		baseKeyword = baseKeyword.replace(".", " ");
		    		baseKeyword = baseKeyword.replace("@", " ");
		    		
		    		baseKeyword = baseKeyword.replace(")", " ");
		    		baseKeyword = baseKeyword.replace("(", " ");
		    		baseKeyword = baseKeyword.replace("(", " ");
		    		baseKeyword = baseKeyword.replace("{", " ");
		    		baseKeyword = baseKeyword.replace("}", " ");
		    		baseKeyword = baseKeyword.replace("[", " ");
		    		baseKeyword = baseKeyword.replace("]", " ");
		    		baseKeyword = baseKeyword.replace("-", " ");
		    		baseKeyword = baseKeyword.replace("_", " ");
		    		baseKeyword = baseKeyword.replace(":", " ");		    		
		    		baseKeyword = baseKeyword.replace(";", " ");
	        	}
	        }
	        else{ //공백이 있는 경우
	    		// Replacing three spaces and then two collapses runs of up to four spaces into
	    		// one; a run of five leaves two, and the empty pieces this makes are skipped after
	    		// splitting.
	    		keyword = keyword.replace("   ", " ");
	    		keyword = keyword.replace("  ", " ");
	    		
        		baseKeyword = baseKeyword.replace("   ", " ");
        		baseKeyword = baseKeyword.replace("  ", " ");
	    		
	    		baseKeyword = baseKeyword.replace(".", " ");
	    		baseKeyword = baseKeyword.replace("@", " ");

	    		baseKeyword = baseKeyword.replace(")", " ");
	    		baseKeyword = baseKeyword.replace("(", " ");
	    		baseKeyword = baseKeyword.replace("(", " ");
	    		baseKeyword = baseKeyword.replace("{", " ");
	    		baseKeyword = baseKeyword.replace("}", " ");
	    		baseKeyword = baseKeyword.replace("[", " ");
	    		baseKeyword = baseKeyword.replace("]", " ");
	    		baseKeyword = baseKeyword.replace("-", " ");
	    		baseKeyword = baseKeyword.replace("_", " ");
	    		baseKeyword = baseKeyword.replace(":", " ");
	    		baseKeyword = baseKeyword.replace(";", " ");
	        }
	        
	        // '+' is not among the characters replaced above, so it survives here and selects the
	        // first branch.
	        String plusQuery = baseKeyword.trim();  
	        
	    							  //1-1) case  +
					if(plusQuery.indexOf("+") != -1){
						//+로 분리된 각 문장을 Occur.MUST로 묶는다. 즉 모든 부분을 포함하는 문서만 검색된다.
						
						System.out.println("Original plusQuery : " + keyword);
						msg = "\nOriginal plusQuery : "+ keyword +"\n";
						channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
						
						// Each '+' part becomes a required subquery; "red car+blue" gives the
						// parts "red car" and "blue", and a document must match both.
						String[] queryArr = plusQuery.split("\\+");
						for(int i=0; i<queryArr.length; i++){
							try{
								// A part whose building throws is left out, so it adds no
								// requirement.
								totalQuery.add(buildSubQuery(queryArr[i],searcher,parser),BooleanClause.Occur.MUST);
							}catch(Exception pp){}
						}
						
						//filetype
						try{
							if(fileTypes.size() > 0){
								Iterator it = fileTypes.iterator();
								while (it.hasNext()) {
									Query extQuery = extParser.parse(it.next().toString().trim() + "*");
									hitsEach = searcher.search(extQuery, 10).scoreDocs.length;
									// scoreDocs.length is zero or more, so each listed file type
									// becomes a SHOULD clause whatever its count.
									if(hitsEach != -1)fileTypesQuery.add(extQuery, BooleanClause.Occur.SHOULD);
								}
								
								totalQuery.add(fileTypesQuery, BooleanClause.Occur.MUST);
							}
						}
						catch(Exception ec2){}
						
						// Each branch has its own printer: '+' uses printPlainResults, a sentence
						// uses printSentenceResults, and a single word uses printResults.
						// Each printer syncs and closes channel when it finishes.
						printPlainResults(searcher, totalQuery, hitsPerPage);
					}
					else if(plusQuery.indexOf(" ") != -1){ //sentence사전 처리
						//문장을 " "기준으로 분리하여 BooleanClause.Occur.SHOULD 로 연산한다.
						
						BooleanQuery sentenceQuery_SHOULD = new BooleanQuery();
						
						// When the typed text starts or ends with '*', every '*' is removed from
						// both strings, inner ones included; '?' is handled the same way below.
						if(keyword.startsWith("*") || keyword.endsWith("*")){
							keyword = keyword.replace("*","");
							plusQuery = plusQuery.replace("*", "");
						}
						if(keyword.startsWith("?") || keyword.endsWith("?")){
							keyword = keyword.replace("?","");
							plusQuery = plusQuery.replace("?", "");
						}
						
						System.out.println("Original sentenceQuery : " + keyword);
						msg = "\nOriginal sentenceQuery : "+ keyword +"\n";
						channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
						
						// Single-space split; empty pieces from leftover double spaces normalize
						// to "" and are skipped by the length check.
						String[] queryArr = plusQuery.split(" ");
				        
						int tokenCount = 0;
						String token;
						Query tokenQuery = null;
						
						for(int i=0; i<queryArr.length; i++){
							token = queryArr[i].trim();
							// normalizeWord may shorten the token until the index has hits, or
							// return "" when nothing matches; an empty token adds no clause and is
							// not counted.
							token = normalizeWord(token,searcher,parser).trim();
							try{
								if(token.trim().length() > 0){ //" "을 and 연산 처럼 사용하지 않는다.
									tokenCount++;
									// Tokens shorter than three characters try a prefix query
									// first; for "ab" that is "ab*", and if it finds nothing only
									// the first character "a" is searched.
									if (token.length() < 3) { //짧은 단어는 먼저 a* 를, 결과가 없으면 첫 글자를 검색한다.
										String tokenWildcard = token + "*";
										tokenQuery = parser.parse(tokenWildcard);
										hitsEach = searcher.search(tokenQuery, 10).scoreDocs.length;
										if(hitsEach == 0){
											token = tokenWildcard.substring(0, 1);
											tokenQuery = parser.parse(token);
										}
									}
									else tokenQuery = parser.parse(token);
									sentenceQuery_SHOULD.add(tokenQuery, BooleanClause.Occur.SHOULD);
								}
							} catch(Exception e){}
							
						}
						
						// Sets how many tokens a document must match: 12 tokens need 9, 8 need 6,
						// 5 need 4, and 4 or fewer need all. With zero tokens the group has no
						// clauses and matches no document.
						if(tokenCount > 10) sentenceQuery_SHOULD.setMinimumNumberShouldMatch(tokenCount-3);
						else if(tokenCount > 6) sentenceQuery_SHOULD.setMinimumNumberShouldMatch(tokenCount-2);
						else if(tokenCount > 4) sentenceQuery_SHOULD.setMinimumNumberShouldMatch(tokenCount-1);
						else sentenceQuery_SHOULD.setMinimumNumberShouldMatch(tokenCount);
						
						//filetype with SHOULD
						try{
							if(fileTypes.size() > 0){
								Iterator it = fileTypes.iterator();
								while (it.hasNext()) {
									Query extQuery = extParser.parse(it.next().toString().trim() + "*");
									hitsEach = searcher.search(extQuery, 10).scoreDocs.length;
									if(hitsEach != -1)fileTypesQuery.add(extQuery, BooleanClause.Occur.SHOULD);
								}
								totalQuery.add(fileTypesQuery, BooleanClause.Occur.MUST);
							}
						}
						catch(Exception ec2){}
						
						// The token group is required beside the optional extension filter, so a
						// hit must satisfy both.
						totalQuery.add(sentenceQuery_SHOULD, BooleanClause.Occur.MUST);
						
						printSentenceResults(searcher, totalQuery, hitsPerPage);
					}
					else{ //1인 경우 singleWordQuery 
						System.out.println("Original singleWordQuery : " + keyword);
						msg = "\nOriginal singleWordQuery : "+ keyword +"\n";
						channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
					
						// Wildcards are removed before resolving, since resolveWord builds its own
						// prefix form.
						if(plusQuery.startsWith("*") || plusQuery.endsWith("*")){
							keyword = keyword.replace("*","");
							plusQuery = plusQuery.replace("*", "");
						}
						if(plusQuery.startsWith("?") || plusQuery.endsWith("?")){
							keyword = keyword.replace("?","");
							plusQuery = plusQuery.replace("?", "");
						}
						
						//질의를 정규화하여 검색 가능한 형태로 수정한다.
						// A word that resolves to nothing matches no document.
						String resolved = resolveWord(plusQuery,searcher,parser).trim();
						Query searchQuery = resolved.length() > 0 ? parser.parse(resolved) : new BooleanQuery();
						
						//filetype
						try{
							if(fileTypes.size() > 0){
								Iterator it = fileTypes.iterator();
								while (it.hasNext()) {
									Query extQuery = extParser.parse(it.next().toString().trim() + "*");
									hitsEach = searcher.search(extQuery, 10).scoreDocs.length;
									if(hitsEach != -1){
										fileTypesQuery.add(extQuery, BooleanClause.Occur.SHOULD);	
									}
								}
								totalQuery.add(fileTypesQuery, BooleanClause.Occur.MUST);
							}
						}
						catch(Exception ec2){}
						
						totalQuery.add(searchQuery, BooleanClause.Occur.MUST);
						
						printResults(searcher, totalQuery, hitsPerPage);
					}
		               
	        // The printer has finished with the searcher by now, so the index is released here.
	        searcher.close();
	        reader.close();
	        
			try{
				channel.force(true);        // sync과 동일한 역활을 한다.
				generalOutput.getFD().sync();
			}
			catch(Exception  e2){}
			exactMatchWriter.close();
			exactMatchWriter = null;
		}catch(Exception ee){}
		try{
			// Each timestamped file is passed to FileUtil.copyFile with a fixed name under
			// searchResultDir; the two copies sit in separate try blocks so a failure of one does
			// not skip the other.
			FileUtil.copyFile(exactM_file.getPath(),searchResultDir +"/exactM_result.html");   
		}
		catch(Exception ec3){}
		
		try{
			FileUtil.copyFile(generalM_file.getPath(),searchResultDir +"/generalM_result.html");   
		}
		catch(Exception ec3){}
    }

	/**
	 * Turns one '+' part into a SHOULD group of its normalized tokens, like the sentence branch of
	 * search but with looser minimum match counts. Each token goes through normalizeWord, and
	 * tokens under three characters try a prefix first.
	 */
	private Query buildSubQuery(String part,IndexSearcher searcher, QueryParser parser) {  //+와 " "가 섞여있는 경우 " "부분만을 다시 그 안에서 쿼리로 변환하기 위한 case이다.
        
		BooleanQuery subQuery = new BooleanQuery();
		Query tokenQuery = null;
        int tokenCount = 0;
		// A wildcard at either end removes every '*' in the part, inner ones included; '?' follows
		// the same rule.
		if(part.startsWith("*") || part.endsWith("*")){
        	part = part.replace("*", "");
        }
        if(part.startsWith("?") || part.endsWith("?")){
        	part = part.replace("?", "");
        }
        
        try{
			msg = "\nOriginal plusQuery-sub : "+ part +"\n";
			channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
			
			exactMatchWriter.write(msg);
		} 
		catch(Exception ee){}
        String[] arr = part.split(" ");
        
        String token;
        for(int i = 0; i < arr.length; i++){
        	token = arr[i].trim();
        	token = normalizeWord(token,searcher,parser).trim();
        	try{
        		if(token.trim().length() > 0){
        			tokenCount++;
        			if(token.length() < 3){ // 1.First, Try a* 2. Try a
						String tokenWildcard = token+"*";
						tokenQuery = parser.parse(tokenWildcard);
						hitsEach = searcher.search(tokenQuery, 10).scoreDocs.length;
						if(hitsEach == 0){
							token= tokenWildcard.substring(0,1);
							tokenQuery = parser.parse(token);
						}
					}
        			else{
		        		tokenQuery = parser.parse(token);
        			}
	                subQuery.add(tokenQuery, BooleanClause.Occur.SHOULD);
        		}
        	}
        	catch(Exception e){}
        }
        
        // Required matches: 12 tokens need 8, 8 need 5, 5 need 3, 4 need 3, 3 need 2, and 2 or
        // fewer need all; a part left with no tokens yields an empty group, which matches nothing.
        if(tokenCount > 10)subQuery.setMinimumNumberShouldMatch(tokenCount-4);
        else if(tokenCount > 6)subQuery.setMinimumNumberShouldMatch(tokenCount-3);
        else if(tokenCount > 4)subQuery.setMinimumNumberShouldMatch(tokenCount-2);
        else if(tokenCount == 4)subQuery.setMinimumNumberShouldMatch(tokenCount-1);
        else if(tokenCount == 3)subQuery.setMinimumNumberShouldMatch(tokenCount-1);
        else subQuery.setMinimumNumberShouldMatch(tokenCount);
        
        return subQuery;
    }
	
	/**
	 * Rewrites one token into query text that has hits in the index, or returns "" when none is
	 * found. The branch depends on countScriptType of the token as given: Latin-heavy text is cut
	 * down to its letters and tried as a prefix, then as a plain term; other text longer than one
	 * character loses trailing characters, then trailing terms, until it hits; a single character
	 * is only checked. Each chosen form is logged to the general channel.
	 */
	private String normalizeWord(String word,IndexSearcher searcher, QueryParser parser){  //Single word 검색 쿼리에 형식과 정규화 부분	
		String sWord = word;
		// Reset because countScriptType sets lastWord only when it returns 1 or 3; for "123" it
		// returns 2, the first branch runs with an empty lastWord, and the token yields "".
		lastWord = "";

		// These edits change the shared keyword and the local word, while sWord still holds the
		// token as given, wildcards included, for the checks below.
		if(word.startsWith("*") || word.endsWith("*")){
        	keyword = keyword.replace("*", "");
        	word = word.replace("*", "");
        }
        if(word.startsWith("?") || word.endsWith("?")){
        	keyword = keyword.replace("?", "");
        	word.replace("?", "");
        }
		
		try{
			if(countScriptType(sWord) != 3){ // 영문 위주의 단어
				// Fewer than two letters is rejected: "a1" has one letter and one digit,
				// countScriptType returns 0, lastWord stays empty and "" comes back.
				if(lastWord.length() <= 1){
					System.out.println("Keyword is too short.");
					return "";
				}
				// The prefix form is tried first so that "sell" also finds longer words; only when
				// it has no hits is the bare term tried.
				sWord = lastWord + "*";
				Query oneWord = parser.parse(sWord);
				int hitsOne = searcher.search(oneWord, 10).scoreDocs.length;
				if(hitsOne == 0){
					sWord = lastWord;
					oneWord = parser.parse(sWord);
					int hitsTwo = searcher.search(oneWord, 10).scoreDocs.length;
					if(hitsTwo == 0){
						System.out.println("There is no search result.");
						return "";
					}
				}
				// Turns the parsed query back into plain text. The searched field's prefix is dropped:
				// "contents:abc*" becomes "abc*".
				String q = oneWord.toString().replace(field + ":", "");
				// Any colon still left, such as one typed inside the word, becomes a space.
				sWord = q.replace(":", " "); //필드:단어  -->  단어만 떼어 낸다.
			}
			else if(sWord.length() != 1){ // 1글자가 아닌 경우
				hitsEach = searcher.search(parser.parse(sWord), 10).scoreDocs.length;
				// Drops the last character until the index returns hits, so a four-character word
				// with no hits is retried with three, then two; once the word is empty, the next
				// substring call throws and the catch returns "".
				while(hitsEach == 0) { //질의 단어를 찾을때 까지 끝 글자를 하나씩 생략하며 찾는다.
					sWord = sWord.substring(0,sWord.length()-1).trim();
					if(sWord.startsWith("*") || sWord.endsWith("*")){
			        	sWord = sWord.replace("*", "").trim();
			        }
			        if(sWord.startsWith("?") || sWord.endsWith("?")){
			        	sWord = sWord.replace("?", "").trim();
			        }
					hitsEach = searcher.search(parser.parse(sWord), 10).scoreDocs.length;
				}
			
				Query oneWord = parser.parse(sWord);
				// The analyzer can split the word into several terms, so the parsed query's text
				// may hold several space-separated words once the field prefix is removed.
				String q = oneWord.toString().replace(field + ":", "");
				sWord = q.replace(":", " ").trim();
				
				int hitsOne = searcher.search(parser.parse(sWord), 10).scoreDocs.length;
				String rOneTemp = sWord;
				// Drops the last space-separated term until a search hits, so "t1 t2 t3" is
				// retried as "t1 t2", then "t1".
				while(hitsOne == 0) { //결과가 나올 때까지 마지막 토큰을 하나씩 생략하며 찾는다.
					sWord = rOneTemp.substring(0,rOneTemp.lastIndexOf(" ")).trim();
					if(sWord.length() == 0)sWord = rOneTemp.substring(0,rOneTemp.length()-1).trim();
					
					rOneTemp = sWord;
					hitsOne = searcher.search(parser.parse(rOneTemp), 10).scoreDocs.length;
					if(hitsOne != 0){
						sWord = rOneTemp.trim();
						break;
					}
				}
				
				// A result of just "*" counts as no match.
				if(sWord.equals("*")){
					System.out.println("There is no search result...");
					return "";
				}
			}
			else{ // 단어 글자수가 1이다.
				// A single character is parsed and checked once, with no shortening.
				Query oneWord = parser.parse(sWord);
				String q = oneWord.toString().replace(field + ":", "");
				sWord = q.replace(":", " ");
				int hitsOne = searcher.search(parser.parse(sWord), 10).scoreDocs.length;
				if(hitsOne == 0){
					System.out.println("There is no search result..");
					return "";
				}
			}
			// Records the chosen form in the general output; this write and every search above
			// share one catch, which returns sWord as far as it got.
			msg = "its_word: "+sWord.trim()+"\n";
			channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
		}catch(Exception ef2){}
		return sWord;
	}
	
	/**
	 * Performs the same steps as normalizeWord, with the same effects on keyword, lastWord,
	 * hitsEach and the general channel; only the single-word branch of search calls it, so changes
	 * meant for that branch go here.
	 */
	private String resolveWord(String word,IndexSearcher searcher, QueryParser parser){  //Single word 검색 쿼리에 형식과 정규화 부분	
		String sWord = word;
		lastWord = "";

		if(word.startsWith("*") || word.endsWith("*")){
        	keyword = keyword.replace("*", "");
        	word = word.replace("*", "");
        }
        if(word.startsWith("?") || word.endsWith("?")){
        	keyword = keyword.replace("?", "");
        	word.replace("?", "");
        }
		
		try{
			if(countScriptType(sWord) != 3){ // 영문 위주의 단어
				if(lastWord.length() <= 1){
					System.out.println("Keyword is too short.");
					return "";
				}
				sWord = lastWord + "*";
				Query oneWord = parser.parse(sWord);
				int hitsOne = searcher.search(oneWord, 10).scoreDocs.length;
				if(hitsOne == 0){
					sWord = lastWord;
					oneWord = parser.parse(sWord);
					int hitsTwo = searcher.search(oneWord, 10).scoreDocs.length;
					if(hitsTwo == 0){
						System.out.println("There is no search result.");
						return "";
					}
				}
				// The text kept is the parser's own rendering of the query rather than the typed
				// word, so any change the analyzer or parser made to the term carries into the
				// final query.
				String q = oneWord.toString().replace(field + ":", "");
				sWord = q.replace(":", " "); //필드:단어  -->  단어만 떼어 낸다.
			}
			else if(sWord.length() != 1){ // 1글자가 아닌 경우
				hitsEach = searcher.search(parser.parse(sWord), 10).scoreDocs.length;
				// Each round removes one trailing character, and a '*' or '?' exposed at either
				// end is removed, along with all others, before the next search.
				while(hitsEach == 0) { //질의 단어를 찾을때 까지 끝 글자를 하나씩 생략하며 찾는다.
					sWord = sWord.substring(0,sWord.length()-1).trim();
					if(sWord.startsWith("*") || sWord.endsWith("*")){
			        	sWord = sWord.replace("*", "").trim();
			        }
			        if(sWord.startsWith("?") || sWord.endsWith("?")){
			        	sWord = sWord.replace("?", "").trim();
			        }
					hitsEach = searcher.search(parser.parse(sWord), 10).scoreDocs.length;
				}
			
				Query oneWord = parser.parse(sWord);
				String q = oneWord.toString().replace(field + ":", "");
				sWord = q.replace(":", " ").trim();
				
				int hitsOne = searcher.search(parser.parse(sWord), 10).scoreDocs.length;
				String rOneTemp = sWord;
				// Terms fall off from the end; if no space is left, substring with index -1 throws
				// and the catch returns sWord as it stood after the last search.
				while(hitsOne == 0) { //결과가 나올 때까지 마지막 토큰을 하나씩 생략하며 찾는다.
					sWord = rOneTemp.substring(0,rOneTemp.lastIndexOf(" ")).trim();
					if(sWord.length() == 0)sWord = rOneTemp.substring(0,rOneTemp.length()-1).trim();
					
					rOneTemp = sWord;
					hitsOne = searcher.search(parser.parse(rOneTemp), 10).scoreDocs.length;
					if(hitsOne != 0){
						sWord = rOneTemp.trim();
						break;
					}
				}
				
				if(sWord.equals("*")){
					System.out.println("There is no search result...");
					return "";
				}
			}
			else{ // 단어 글자수가 1이다.
				Query oneWord = parser.parse(sWord);
				String q = oneWord.toString().replace(field + ":", "");
				sWord = q.replace(":", " ");
				int hitsOne = searcher.search(parser.parse(sWord), 10).scoreDocs.length;
				if(hitsOne == 0){
					System.out.println("There is no search result..");
					return "";
				}
			}
			msg = "its_word: "+sWord.trim()+"\n";
			channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
		}catch(Exception ef2){}
		return sWord;
	}
	
	/**
	 * Writes the exact-match section: each '+' part, or the whole keyword, becomes a phrase query
	 * from buildExactQuery, all parts are required, and the extension filter joins them when
	 * fileTypes is set. It opens its own reader and searcher on indexDir and leaves printing, and
	 * the closing of exactMatchWriter, to printExactResults.
	 */
	private void exactMatchSearch(String keyword) {//Search for exact matching documents

		this.keyword = keyword.trim();
		// An empty keyword ends the whole process here with status 0, before any general search
		// runs; the result files created by search stay empty.
		if(this.keyword.trim().length() <= 0 ){
            		System.out.println("First, input your search keyword.");
            		System.exit(0);
		}
		
		try{
	        IndexReader reader = IndexReader.open(FSDirectory.open(new File(indexDir)));
	        IndexSearcher searcher = new IndexSearcher(reader);

	        CJKAnalyzer analyzer = new CJKAnalyzer(Version.LUCENE_35);
	        
	        QueryParser parser = new QueryParser(Version.LUCENE_35, field, analyzer);
	        QueryParser extParser = new QueryParser(Version.LUCENE_35, "extension", analyzer);
	        
	        // A wildcard at either end removes every '*', inner ones too; an inner-only wildcard
	        // survives to the printer.
	        if(this.keyword.startsWith("*") || this.keyword.endsWith("*")){
	        	this.keyword = this.keyword.replace("*", "");
	        }
	        if(this.keyword.startsWith("?") || this.keyword.endsWith("?")){
	        	this.keyword = this.keyword.replace("?", "");
	        }
	        
	        Iterator it = null;
	        try{
				exactMatchWriter .write("Searching for exact matching original query : " + this.keyword+"\n");
				exactMatchWriter .write("#############################################\n");
	        }
	        catch (Exception ex) {System.out.println(ex.toString());}
	        
	        BooleanQuery totalQuery = new BooleanQuery();
	        BooleanQuery fileTypesQuery = new BooleanQuery();
	      
							  //1-1) case  +
		if(this.keyword.indexOf("+") != -1){ //+가 있는 경우
			String[] queryArr = this.keyword.split("\\+");
			Query plusMainQuery = null;
			for(int i=0; i<queryArr.length; i++){
				try{
					// A part that matches no phrase comes back as an empty BooleanQuery; added as
					// MUST it lets no document through, so one unmatched part empties the exact
					// result.
					plusMainQuery = buildExactQuery(queryArr[i].trim(), searcher, parser);
					hitsEach = 	searcher.search(plusMainQuery, 10).scoreDocs.length;
					if(hitsEach != -1)totalQuery.add(plusMainQuery,BooleanClause.Occur.MUST);
				}catch(Exception pp){}
			}
			
			//filetype
			try{
				Query extQuery = null;

				if(fileTypes.size() > 0){
					it = fileTypes.iterator();
					while (it.hasNext()) {	
						extQuery = extParser.parse(it.next().toString().trim() + "*");
						hitsEach = searcher.search(extQuery, 10).scoreDocs.length;
						if(hitsEach != -1)fileTypesQuery.add(extQuery, BooleanClause.Occur.SHOULD);
					}
					totalQuery.add(fileTypesQuery, BooleanClause.Occur.MUST);
				}
			}
			catch(Exception ec2){}
		    // The same query text goes to console and exact file so matched words can be
		    // highlighted from it.
		    System.out.println("Searching for exact matching original query : " + totalQuery.toString());
			exactMatchWriter .write("Searching for exact matching original query : " + totalQuery.toString()+"\n");
		    
			printExactResults(searcher, totalQuery, hitsPerPage);
		    System.out.println("\n\n\n");
		}
		else{ //1-2) case not +
			// Without '+', the whole keyword, spaces included, becomes one phrase query.
			Query singleWordQuery = buildExactQuery(this.keyword, searcher, parser);
			totalQuery.add(singleWordQuery,BooleanClause.Occur.MUST);
			//filetype
			try{
				Query extQuery = null;

				if(fileTypes.size() > 0){
					it = fileTypes.iterator();
					while (it.hasNext()) {	
						extQuery = extParser.parse(it.next().toString().trim() + "*");
						hitsEach = searcher.search(extQuery, 10).scoreDocs.length;
						if(hitsEach != -1)fileTypesQuery.add(extQuery, BooleanClause.Occur.SHOULD);
					}
					totalQuery.add(fileTypesQuery, BooleanClause.Occur.MUST);
				}
			}
			catch(Exception ec2){}
	    
			printExactResults(searcher, totalQuery, hitsPerPage);
	    }
	        
	        searcher.close();
	        reader.close();
	    } catch (Exception e) {
	    }
    }

    /**
     * exactMatchSearch에 대응하는 쿼리 생성함수
     */
    private Query buildExactQuery(String word, IndexSearcher searcher, QueryParser parser) {
    	// Returns a group holding one required phrase query when some form of the word has hits,
    	// and an empty group otherwise. A single quoted word loses trailing characters while at
    	// least four remain: "reports" is tried as "report", "repor", "repo" and last "rep", then
    	// the loop stops. Text with spaces is tried once as a phrase. A matched form is logged to
    	// the exact file, and any error returns the group as built so far.
    	BooleanQuery sub = new BooleanQuery();
		try {
			String phrase = word.trim();
			if(phrase.indexOf(" ") == -1){ //단일단어 처리
				if(phrase.startsWith("*") || phrase.endsWith("*"))phrase = phrase.replace("*", "").trim();
				if(phrase.startsWith("?") || phrase.endsWith("?"))phrase = phrase.replace("?", "").trim();
				Query phraseQuery = parser.parse("\"" + phrase + "\"");
				hitsEach = searcher.search(phraseQuery, 10).scoreDocs.length;
				while(hitsEach == 0){ //결과가 없으면 4글자 이상인 동안 끝 글자를 줄여 다시 찾는다.
					if(phrase.length() < 4)break;
					phrase = phrase.substring(0, phrase.length()-1).trim();
					
					if(phrase.startsWith("*") || phrase.endsWith("*"))phrase = phrase.replace("*", "").trim();
					if(phrase.startsWith("?") || phrase.endsWith("?"))phrase = phrase.replace("?", "").trim();
					
					phraseQuery = parser.parse("\"" + phrase + "\"");
					hitsEach = searcher.search(phraseQuery, 10).scoreDocs.length;
				}
				if(hitsEach != 0){
					exactMatchWriter .write("its_word: "+word.trim()+" : "+phrase+"\n");
					sub.add(phraseQuery, BooleanClause.Occur.MUST);
				}
				return sub;
			}
			else{ //문장인 경우 구간질의
				if(phrase.startsWith("*") || phrase.endsWith("*"))phrase = phrase.replace("*", "").trim();
				if(phrase.startsWith("?") || phrase.endsWith("?"))phrase = phrase.replace("?", "").trim();
				
				Query phraseQuery = parser.parse("\"" + phrase + "\"");
				hitsEach = searcher.search(phraseQuery, 10).scoreDocs.length;
				if(hitsEach != 0){
					exactMatchWriter .write("its_word: "+phrase+" : "+phrase+"\n\n");
					sub.add(phraseQuery, BooleanClause.Occur.MUST);
				}
			}
		} catch(Exception er){}
        
		return sub;
    }

    /**
     * Print Search results for exact search
     */
    private void printExactResults(IndexSearcher searcher, Query query, int hitsPerPage) throws IOException {
	    // The query's own text is written first so the exact file states which terms were matched.
	    exactMatchWriter.write("~~~~~~~~~~~~ use it to highlight words in contents :" + query.toString()+"\n");

        TopDocs results = searcher.search(query, hitsPerPage);
        ScoreDoc[] hits = results.scoreDocs;
        // totalHits counts every match, while hits holds at most hitsPerPage of them.
        int numTotalHits = results.totalHits;
        System.out.println(numTotalHits+ " total matching documents about [ " + this.keyword + " ]");
        exactMatchWriter.write(numTotalHits + " total matching documents about [ " + this.keyword + " ] \n");
	
       try{ //wildcard 기호 앞뒤 중 긴 쪽만 남긴다.
	       // Cuts keyword at an inner '*' for later use; beY counts the wildcard too, so "ab*cdef"
	       // (beX 2, beY 5) keeps "cdef", "abcde*f" (beX 5, beY 2) keeps "abcde", and a tie such
	       // as "abc*de" keeps the right side "de".
	       if(this.keyword.indexOf("*") != -1){
					int beX = this.keyword.indexOf("*");
					int	beY = this.keyword.length()-beX;
					
					if(beY < beX) this.keyword = this.keyword.substring(0, this.keyword.indexOf("*"));
					else this.keyword = this.keyword.substring(this.keyword.indexOf("*")+1);
			}
		
			if(this.keyword.indexOf("?") != -1){
				int beX = this.keyword.indexOf("?");
				int	beY = this.keyword.length()-beX;
				
				if(beY < beX) this.keyword = this.keyword.substring(0, this.keyword.indexOf("?"));
				else this.keyword = this.keyword.substring(this.keyword.indexOf("?")+1);
			}
       } catch (Exception ec){}

        // 4. 정렬 출력
        String path = "";
        String extension = "";
        String lmDate = "";
        String newDate = null;
        
        for (int i = 0; i < numTotalHits; i++) {
        	path = "";
            extension = "";
            lmDate = "";
            newDate = null;
        	
            try {
            	// Reads the stored path, extension and lmdate fields; lmdate is parsed as epoch
            	// milliseconds, and any failure leaves newDate null, which is written as "null".
            	Document doc = searcher.doc(hits[i].doc);
            	path = doc.get("path");
            	extension = doc.get("extension");
            	lmDate = doc.get("lmdate");
            	
            	SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                newDate = formatter.format(new Date(Long.valueOf(lmDate).longValue()));
            } catch (Exception e){}

            try {
                 // Path text starts one character before "---", which becomes ':', and backslashes
                 // become '/'. For example, "C---\docs\a.txt" is printed as "C:/docs/a.txt"; a path
                 // without "---" is printed whole.
                 msg = (i + 1) + "." + path.substring(Math.max(0, path.indexOf("---")-1)).replace("---", ":").replace("\\", "/") + "\t Exten :" + extension + "\t last modified date : " + newDate + " (" + lmDate + ") \n";
                 exactMatchWriter.write(msg);
            } catch (Exception e) {}                    
        }
        
        // The console summary here prints fixed zeros for the first two counts and numTotalHits
        // for the third.
        System.out.println(0+" exactly same contents matching documents"); 
        System.out.println(0+" exactly same Filename matching documents");
        System.out.println((numTotalHits)+" similar contents/filename matching documents");
        System.out.println("Docseek exactMatch-search finished!\n\n");
        
        try{
       // close session
		 exactMatchWriter. flush();
		 exactMatchWriter. close();
        }
        catch (Exception exl){}
    }
    
    /**
     * Print Real Search results
     */
    private void printPlainResults(IndexSearcher searcher, Query query, int hitsPerPage) throws IOException {
        // The query text is echoed to console and file before the hits so matched terms can be
        // highlighted from it.
        System.out.println("~~~~~~~~~~~~ use it to highlight words in contents :" + query.toString());
        msg = "~~~~~~~~~~~~ use it to highlight words in contents :" + query.toString()+"\n";
        channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));

        TopDocs results = searcher.search(query, hitsPerPage);
        ScoreDoc[] hits = results.scoreDocs;
        int numTotalHits = results.totalHits;
        System.out.println(numTotalHits+ " total matching documents about [ " + this.keyword + " ]");
        msg = numTotalHits + " total matching documents about [ " + this.keyword + " ] \n";
        channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
	
       try{ //wildcard 기호 앞뒤 중 긴 쪽만 남긴다.
	       if(this.keyword.indexOf("*") != -1){
					int beX = this.keyword.indexOf("*");
					int	beY = this.keyword.length()-beX;
					
					if(beY < beX) this.keyword = this.keyword.substring(0, this.keyword.indexOf("*"));
					else this.keyword = this.keyword.substring(this.keyword.indexOf("*")+1);
			}
		
			if(this.keyword.indexOf("?") != -1){
				int beX = this.keyword.indexOf("?");
				int	beY = this.keyword.length()-beX;
				
				if(beY < beX) this.keyword = this.keyword.substring(0, this.keyword.indexOf("?"));
				else this.keyword = this.keyword.substring(this.keyword.indexOf("?")+1);
			}
       } catch (Exception ec){}

        // 4. 정렬 출력
        String path = "";
        String extension = "";
        String lmDate = "";
        String newDate = null;
        
        // Stops at the shorter of totalHits and the returned array: 1500 matches with hitsPerPage
        // 1100 give 1100 lines.
        for (int i = 0; i < numTotalHits && i < hits.length; i++) {
        	path = "";
            extension = "";
            lmDate = "";
            newDate = null;
        	
            try {
            	Document doc = searcher.doc(hits[i].doc);
            	path = doc.get("path");
            	extension = doc.get("extension");
            	lmDate = doc.get("lmdate");
            	
            	SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                newDate = formatter.format(new Date(Long.valueOf(lmDate).longValue()));
            } catch (Exception e){}

            // Each line holds the rank from 1, display path, extension, formatted and raw
            // modification time, and the relevance score.
            msg = (i + 1) + "." + path.substring(Math.max(0, path.indexOf("---")-1)).replace("---", ":").replace("\\", "/") + "\t Exten :" + extension + "\t last modified date : " + newDate + " (" + lmDate + ") \t score :" + hits[i].score + "\n";
            channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
        }
        
        System.out.println("Docseek search finished!\n\n");
        
         try{
       // close session
		 channel.force(true);        // sync과 동일한 역활을 한다.
		    generalOutput.getFD().sync();
		    channel.close();
		    generalOutput.close();
        }
        catch (Exception exl){}
    }

    /**
     * Print Search results
     */
    private void printResults(IndexSearcher searcher, Query query, int hitsPerPage) throws IOException {
        System.out.println("~~~~~~~~~~~~ use it to highlight words in contents :" + query.toString());
        msg = "~~~~~~~~~~~~ use it to highlight words in contents :" + query.toString()+"\n";
        channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));

        TopDocs results = searcher.search(query, hitsPerPage);
        ScoreDoc[] hits = results.scoreDocs;
        int numTotalHits = results.totalHits;
        System.out.println(numTotalHits+ " total matching documents about [ " + this.keyword + " ]");
        msg = numTotalHits + " total matching documents about [ " + this.keyword + " ] \n";
        channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));

        // Counters for the summary lines; they grow only in the tagged branches below.
        int sameContents = 0;
        int sameFileName = 0;

       try{ //wildcard 기호 앞뒤 중 긴 쪽만 남긴다.
	       if(this.keyword.indexOf("*") != -1){
					int beX = this.keyword.indexOf("*");
					int	beY = this.keyword.length()-beX;
					
					if(beY < beX) this.keyword = this.keyword.substring(0, this.keyword.indexOf("*"));
					else this.keyword = this.keyword.substring(this.keyword.indexOf("*")+1);
			}
		
			if(this.keyword.indexOf("?") != -1){
				int beX = this.keyword.indexOf("?");
				int	beY = this.keyword.length()-beX;
				
				if(beY < beX) this.keyword = this.keyword.substring(0, this.keyword.indexOf("?"));
				else this.keyword = this.keyword.substring(this.keyword.indexOf("?")+1);
			}
       } catch (Exception ec){}
        
        FileInputStream targetStream = null;
        ByteBuffer bbuff = null;
        FileChannel cIn = null;
        Charset cSet = null;
        CharsetDecoder decoder = null;
        String path = "";
        String extension = "";
        String contents = "";
        String lmDate = "";
        String newDate = null;
    			
        for (int i = 0; i < numTotalHits && i < hits.length; i++) {
        	path = "";
            extension = "";
            lmDate = "";
            newDate = null;
            contents = "";
        	
            try {
            	Document doc = searcher.doc(hits[i].doc);
            	path = doc.get("path");
            	extension = doc.get("extension");
            	lmDate = doc.get("lmdate");
            	
            	SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                newDate = formatter.format(new Date(Long.valueOf(lmDate).longValue()));
            } catch (Exception e){}
	
            if (i != -1) {
                // Same line format as printPlainResults: rank, display path, extension, both dates
                // and score.
                msg = (i + 1) + "." + path.substring(Math.max(0, path.indexOf("---")-1)).replace("---", ":").replace("\\", "/") + "\t Exten :" + extension + "\t last modified date : " + newDate + " (" + lmDate + ") \t score :" + hits[i].score + "\n"; 
                channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
            } else if (path != null) {
				try{ //파일 내용을 utf8로 읽는다.
					// Reads the whole file at path into one buffer and decodes it as UTF-8 with a
					// decoder that reports malformed input, so a read or decoding error leaves
					// contents empty.
					targetStream = new FileInputStream(path);
					cIn = targetStream.getChannel();
					cIn.position(0);
					bbuff = ByteBuffer.allocate( (int)cIn.size() );
					bbuff.clear();
					cIn.read(bbuff);
					bbuff.flip();
					cSet = Charset.forName("utf8");
					decoder = cSet.newDecoder();
					contents = decoder.decode(bbuff).toString().trim();
					bbuff.clear();
					cIn.close();
					targetStream.close();
				}
				catch(Exception ep){}

				String matchResult = classifyMatch(contents, this.keyword, this.highlightRegion);
				if(matchResult.startsWith("ITOK:")){
					sameContents++;
					msg = " (sameContents) " + (i + 1) + "." + path.substring(path.indexOf("---")-1).replace("---", ":").replace("\\", "/") + "\t Exten :" + extension + "\t last modified date : " + newDate + " (" + lmDate + ") \n";
					channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
				}
				else if(matchResult.startsWith("ITSM:")){
					msg = " (similarContents) " + (i + 1) + "." + path.substring(path.indexOf("---")-1).replace("---", ":").replace("\\", "/") + "\t Exten :" + extension + "\t last modified date : " + newDate + " (" + lmDate + ") \n";
					channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
				}
				else if(matchResult.startsWith("FNOK:")){
					sameFileName++;
					msg = " (sameFileName) " + (i + 1) + "." + path.substring(path.indexOf("---")-1).replace("---", ":").replace("\\", "/") + "\t Exten :" + extension + "\t last modified date : " + newDate + " (" + lmDate + ") \n";
					channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
				}
				else if(matchResult.startsWith("FNSM:")){
					msg = " (similarContents) " + (i + 1) + "." + path.substring(path.indexOf("---")-1).replace("---", ":").replace("\\", "/") + "\t Exten :" + extension + "\t last modified date : " + newDate + " (" + lmDate + ") \n";
					channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
				}
				else{
					msg = " (weekSimilar) " + (i + 1) + "." + path.substring(path.indexOf("---")-1).replace("---", ":").replace("\\", "/") + "\t Exten :" + extension + "\t last modified date : " + newDate + " (" + lmDate + ") \n";
					channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
				}
				msg = "";
			} else {
                System.out.println((i+1) + ". No path for this document");
            }
        }
        
        System.out.println(sameContents+" exactly same contents matching documents"); 
        System.out.println(sameFileName+" exactly same Filename matching documents");
        // The third count is total matches minus the two tagged counters.
        System.out.println((numTotalHits-sameContents-sameFileName)+" similar contents/filename matching documents");
        System.out.println("Docseek search finished!\n\n");
        
        try{
       // close session
		    channel.force(true);        // sync과 동일한 역활을 한다.
		    generalOutput.getFD().sync();
		    channel.close();
		    generalOutput.close();
        }
        catch (Exception exl){}
    }

    /**
     * Print Search results for sentence query
     */
    private void printSentenceResults(IndexSearcher searcher, Query query, int hitsPerPage) throws IOException {
        System.out.println("~~~~~~~~~~~~ use it to highlight words in contents :" + query.toString());
        msg = "~~~~~~~~~~~~ use it to highlight words in contents :" + query.toString()+"\n";
        channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));

        TopDocs results = searcher.search(query, hitsPerPage);
        ScoreDoc[] hits = results.scoreDocs;
        int numTotalHits = results.totalHits;
        System.out.println(numTotalHits+ " total matching documents about [ " + this.keyword + " ]");
        msg = numTotalHits + " total matching documents about [ " + this.keyword + " ] \n";
        channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));

        int sameContents = 0;
        int sameFileName = 0;

       try{ //wildcard 기호 앞뒤 중 긴 쪽만 남긴다.
	       if(this.keyword.indexOf("*") != -1){
					int beX = this.keyword.indexOf("*");
					int	beY = this.keyword.length()-beX;
					
					if(beY < beX) this.keyword = this.keyword.substring(0, this.keyword.indexOf("*"));
					else this.keyword = this.keyword.substring(this.keyword.indexOf("*")+1);
			}
		
			if(this.keyword.indexOf("?") != -1){
				int beX = this.keyword.indexOf("?");
				int	beY = this.keyword.length()-beX;
				
				if(beY < beX) this.keyword = this.keyword.substring(0, this.keyword.indexOf("?"));
				else this.keyword = this.keyword.substring(this.keyword.indexOf("?")+1);
			}
       } catch (Exception ec){}
        
        FileInputStream targetStream = null;
        ByteBuffer bbuff = null;
        FileChannel cIn = null;
        Charset cSet = null;
        CharsetDecoder decoder = null;
        String path = "";
        String extension = "";
        String contents = "";
        String lmDate = "";
        String newDate = null;
    			
        // Same bounds as printPlainResults: the loop stops at the shorter of totalHits and the
        // returned hits.
        for (int i = 0; i < numTotalHits && i < hits.length; i++) {
        	path = "";
            extension = "";
            lmDate = "";
            newDate = null;
            contents = "";
        	
            try {
            	Document doc = searcher.doc(hits[i].doc);
            	path = doc.get("path");
            	extension = doc.get("extension");
            	lmDate = doc.get("lmdate");
            	
            	SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                newDate = formatter.format(new Date(Long.valueOf(lmDate).longValue()));
            } catch (Exception e){}
	
            if (i != -1) {
                msg = (i + 1) + "." + path.substring(Math.max(0, path.indexOf("---")-1)).replace("---", ":").replace("\\", "/") + "\t Exten :" + extension + "\t last modified date : " + newDate + " (" + lmDate + ") \t score :" + hits[i].score + "\n"; 
                channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
            } else if (path != null) {
				try{ //파일 내용을 utf8로 읽는다.
					targetStream = new FileInputStream(path);
					cIn = targetStream.getChannel();
					cIn.position(0);
					bbuff = ByteBuffer.allocate( (int)cIn.size() );
					bbuff.clear();
					cIn.read(bbuff);
					bbuff.flip();
					cSet = Charset.forName("utf8");
					decoder = cSet.newDecoder();
					contents = decoder.decode(bbuff).toString().trim();
					bbuff.clear();
					cIn.close();
					targetStream.close();
				}
				catch(Exception ep){}

				// classifyContent only tests whether the whole text contains keyword, unlike the
				// windowed check of classifyMatch.
				String matchResult = classifyContent(contents, this.keyword);
				if(matchResult.startsWith("ITOK:")){
					sameContents++;
					msg = " (sameContents) " + (i + 1) + "." + path.substring(path.indexOf("---")-1).replace("---", ":").replace("\\", "/") + "\t Exten :" + extension + "\t last modified date : " + newDate + " (" + lmDate + ") \n";
					channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
				}
				else if(matchResult.startsWith("ITSM:")){
					msg = " (similarContents) " + (i + 1) + "." + path.substring(path.indexOf("---")-1).replace("---", ":").replace("\\", "/") + "\t Exten :" + extension + "\t last modified date : " + newDate + " (" + lmDate + ") \n";
					channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
				}
				else if(matchResult.startsWith("FNOK:")){
					sameFileName++;
					msg = " (sameFileName) " + (i + 1) + "." + path.substring(path.indexOf("---")-1).replace("---", ":").replace("\\", "/") + "\t Exten :" + extension + "\t last modified date : " + newDate + " (" + lmDate + ") \n";
					channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
				}
				else if(matchResult.startsWith("FNSM:")){
					msg = " (similarContents) " + (i + 1) + "." + path.substring(path.indexOf("---")-1).replace("---", ":").replace("\\", "/") + "\t Exten :" + extension + "\t last modified date : " + newDate + " (" + lmDate + ") \n";
					channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
				}
				else{
					msg = " (weekSimilar) " + (i + 1) + "." + path.substring(path.indexOf("---")-1).replace("---", ":").replace("\\", "/") + "\t Exten :" + extension + "\t last modified date : " + newDate + " (" + lmDate + ") \n";
					channel.write(ByteBuffer.wrap(msg.getBytes(this.codePage)));
				}
				msg = "";
			} else {
                System.out.println((i+1) + ". No path for this document");
            }
        }
        
        System.out.println(sameContents+" exactly same contents matching documents"); 
        System.out.println(sameFileName+" exactly same Filename matching documents");
        System.out.println((numTotalHits-sameContents-sameFileName)+" similar contents/filename matching documents");
        System.out.println("Docseek search finished!\n\n");
        
        try{
       // close session
		    channel.force(true);        // sync과 동일한 역활을 한다.
		    generalOutput.getFD().sync();
		    channel.close();
		    generalOutput.close();
        }
        catch (Exception exl){}
    }
    
    /**
     * Tags one document text by where keyword first occurs, ignoring case, and returns the tag
     * with a text window: "NO" when absent, "ITOK:" when found in the body, "FNOK:" when found
     * only in the filename part after the "::>>::" marker, and "ITSM:" otherwise. The window spans
     * region characters on each side of the first match.
     */
    private String classifyMatch(String text, String keyword, int region) {
    	//keyword는 대소문자 구분 없이 비교한다.
    	int t = 0;
    	String contentsTemp1 = "";
	try{
		t =text.toLowerCase().indexOf(keyword.toLowerCase());
		if(t == -1) return "NO";
		// Takes a window of region characters on each side of the first match. For example, a
		// match at 150 with region 100 takes characters 50 to 250; ends out of range are clamped
		// in the catch.
		contentsTemp1 = text.substring(t-region,  t+region).trim();
	}
	catch(Exception ef){ //범위를 벗어나면 본문의 처음/끝에 맞춰 잘라낸다.
		try{
		// Clamping when the window overruns: a text of 120 characters with a match at 30 and
		// region 100 has t <= region and t + region = 130 >= 120, so the whole text is kept.
		if(t<=region){
			if((t+region) >= text.length())contentsTemp1 = text.toString();
			else contentsTemp1 = text.substring(0,  t+region);
		}
		else{
		if((t+region) >= text.length())contentsTemp1 = text.substring(t-region);
		else contentsTemp1 = text.substring(t-region,  t+region);  
		}
		}
		catch(Exception efw){contentsTemp1 = text;}
	}
		
	try{
		if(contentsTemp1.toLowerCase().indexOf("::>>::") == -1){
				// The window starts at or before the match and reaches region characters past it,
				// so it holds the keyword whenever the keyword is no longer than region.
				if(contentsTemp1.toLowerCase().indexOf(keyword.toLowerCase()) != -1)return "ITOK:"+contentsTemp1;
				
				// Checks the text after the last marker; 6 is the marker's length.
				String filenameAndPath = text.substring(text.lastIndexOf("::>>::")+6).trim();
			if( filenameAndPath.toLowerCase().indexOf(keyword.toLowerCase()) != -1){
				return "FNOK:"+contentsTemp1;
			}
		return "ITSM:"+contentsTemp1;
		}
		else{ //추출 구간에 "::>>::" 뒤의 파일명 부분이 포함된 경우
			// The window reaches into the marker, so only the part before it counts as body text.
			String contentsMeasure = contentsTemp1.substring(0,contentsTemp1.indexOf("::>>::")).trim();
			if(contentsMeasure.toLowerCase().indexOf(keyword.toLowerCase()) != -1){
				return contentsTemp1 = "ITOK:"+contentsTemp1;
			}

			String filenameAndPath = contentsTemp1.substring(contentsTemp1.indexOf("::>>::")+6).trim();
			
			if(filenameAndPath.toLowerCase().indexOf(keyword.toLowerCase()) != -1){
				try{
					// For a filename hit the snippet becomes the first highlightRegion characters
					// of the text, cut before "::>>" when that appears.
					contentsTemp1 = text.substring(0,this.highlightRegion);
				}
				catch(Exception ex){
 					contentsTemp1 = text;
				}
				contentsTemp1 = "FNOK:" + contentsTemp1;
				try{
					contentsTemp1 = contentsTemp1.substring(0,contentsTemp1.indexOf("::>>")).trim();
				}
				catch(Exception exn){}
			}
			// Without a hit in either part, the window is returned with no tag, so callers treat
			// it as none of the named kinds.
			return contentsTemp1;
		}
	}catch(Exception ef){}
	return contentsTemp1;
}
    
    /**
     * Returns "NO" when keyword does not occur in text, ignoring case, and otherwise "ITOK:" with
     * the first 200 characters; a shorter text makes substring throw, and the catch returns it
     * whole. It also zeroes hitsEach.
     */
    private String classifyContent(String text, String keyword) {
    	//keyword는 대소문자 구분 없이 비교한다.
    	hitsEach = 0;
	try{
		if(text.toString().toLowerCase().indexOf(keyword.toLowerCase()) == -1) return "NO";
		return "ITOK:"+text.substring(0,200);
	}
	catch(Exception ef){
		return "ITOK:"+text;
	}
}
    
    
    private int countScriptType(String mWord) {
    	/*
    	 * 1: 숫자를 제외한 BASIC_LATIN 문자가 2글자 이상이고 다른 문자보다 많은 경우 (lastWord에 저장)
    	 * 3: 그 외 문자(한글 등)가 있고 BASIC_LATIN 문자보다 많은 경우 (lastWord에 저장)
    	 * 2: 숫자가 2글자 이상인 경우
    	 * 0: 그 외
    	* */  
		   Vector<String> digits = new Vector<String>();
	        // Only ASCII 0 to 9 count as digits; other numeral characters fall into the
	        // other-script group.
	        digits.add("0");
	        digits.add("1");
	        digits.add("2");
	        digits.add("3");
	        digits.add("4");
	        digits.add("5");
	        digits.add("6");
	        digits.add("7");
	        digits.add("8");
	        digits.add("9");
		
		Character.UnicodeBlock unicodeBlock = null;
		String onlyEngWord = "";
		String onlyNumberWord = "";
		String onlyETC = "";
		
		for(int y=0;y<mWord.length();y++){
			if ((digits.contains(String.valueOf(mWord.charAt(y))))) {
		        onlyNumberWord = onlyNumberWord + mWord.charAt(y);
			}                    
			else{
				// The Basic Latin block is U+0000 to U+007F, so spaces and ASCII punctuation count
				// with the letters; the lengths below are trimmed, which ignores only leading and
				// trailing spaces.
				unicodeBlock = Character.UnicodeBlock.of(mWord.charAt(y));
            	if(unicodeBlock == Character.UnicodeBlock.BASIC_LATIN){
            		onlyEngWord = onlyEngWord+mWord.charAt(y);    
            	}
            	else onlyETC = onlyETC + mWord.charAt(y);
			}
		}
		
		// "abc12" has three Latin and no other characters, so it returns 1 with lastWord "abc";
		// two Hangul syllables plus one Latin letter return 3 with the syllables as lastWord; an
		// even split, like two letters and two syllables, falls through to the digit test and
		// gives 0 unless at least two digits are present.
		if( (onlyEngWord.trim().length() > 1) && (onlyEngWord.trim().length() > onlyETC.trim().length()) ){
			lastWord = onlyEngWord.trim();
			return 1;
		}
		else if((onlyETC.trim().length() > 0) && (onlyEngWord.trim().length() < onlyETC.trim().length())){
			lastWord = onlyETC.trim();
			return 3;
		}
		else if(onlyNumberWord.trim().length() > 1){
			return 2;
		}
		else{
			return 0;
		}
	}
    
}
