/*
 * Stand-in for jscansrc, the source scanner program of the Micro Focus COBOL system
 * (which can't be had), as 007's SourceModelBuilder drives it through RuntimeSystem:
 * JScanSrcInitialize keeps the two callbacks, JScanSrcScanText scans the COBOL text
 * (fixed, variable or free format as SOURCEFORMAT says; comment, directive and
 * continuation lines; COPY statements resolved on the copybook path) and reports
 * the copybook blocks, the dictionary blocks (programs, FDs, data items, 78 and 88
 * items, sections and paragraphs) and the folding blocks to the model callback,
 * calling its methods by name as a run-time calls Java back. The error messages are
 * the ones of GnuCOBOL's `cobc -fsyntax-only` on the same text.
 */
package com.norberen.cobol;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class JScanSrc {

	private static final int FIXED = 0, VARIABLE = 1, FREE = 2;

	private static final Pattern SOURCE_FORMAT = Pattern.compile(
			"(?i)(?:SOURCEFORMAT|>>\\s*SOURCE(?:\\s+FORMAT)?(?:\\s+IS)?)\\W*(FIXED|VARIABLE|FREE)"); //$NON-NLS-1$

	private static final Pattern WORD = Pattern.compile("[A-Za-z0-9_][A-Za-z0-9_-]*"); //$NON-NLS-1$

	private static final Pattern LITERAL_PREFIX = Pattern.compile("(?i)[XNZGBH]{1,2}"); //$NON-NLS-1$

	private static final Pattern COBC_MESSAGE = Pattern.compile("(.+?):(\\d+): (error|warning|note): (.*)"); //$NON-NLS-1$

	private static final String PROGRAM = "cobol_element_program", DATA_DIVISION = "cobol_division_data", //$NON-NLS-1$ //$NON-NLS-2$
			PROCEDURE_DIVISION = "cobol_division_procedure", LABEL_SECTION = "cobol_label_section", //$NON-NLS-1$ //$NON-NLS-2$
			LABEL_PARA = "cobol_label_para"; //$NON-NLS-1$

	private static final Map<String, String> DIVISION_FOLDS = Map.of("ENVIRONMENT", "cobol_division_environment", //$NON-NLS-1$ //$NON-NLS-2$
			"DATA", DATA_DIVISION, "PROCEDURE", PROCEDURE_DIVISION); //$NON-NLS-1$ //$NON-NLS-2$

	private static final Map<String, Integer> SEGMENTS = Map.of("FILE", 0xFA, "WORKING-STORAGE", 0xFB, //$NON-NLS-1$ //$NON-NLS-2$
			"LOCAL-STORAGE", 0xFD, "LINKAGE", 0xFE, "THREAD-LOCAL-STORAGE", 0xF9, "OBJECT-STORAGE", 0xF7); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private static final Map<String, String> SECTION_FOLDS = Map.of("FILE", "cobol_section_file", //$NON-NLS-1$ //$NON-NLS-2$
			"WORKING-STORAGE", "cobol_section_working-storage", "LOCAL-STORAGE", "cobol_section_local-storage", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"LINKAGE", "cobol_section_linkage", "OBJECT-STORAGE", "cobol_section_object-storage"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private static final Set<String> USAGES = Set.of("BINARY", "COMP", "COMP-1", "COMP-2", "COMP-3", "COMP-4", "COMP-5", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"COMP-6", "COMP-X", "PACKED-DECIMAL", "POINTER", "PROCEDURE-POINTER", "INDEX", "DISPLAY", "OBJECT"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	/** Words that open a data entry's clauses (an entry without a name is a FILLER). */
	private static final Set<String> CLAUSES = Set.of("FILLER", "PIC", "PICTURE", "VALUE", "VALUES", "USAGE", "OCCURS", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"REDEFINES", "RENAMES", "JUST", "JUSTIFIED", "SIGN", "SYNC", "SYNCHRONIZED", "BLANK", "EXTERNAL", "GLOBAL", "IS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$

	/** Reserved words that can make a sentence of their own (not paragraph names). */
	private static final Set<String> ALONE = Set.of("EXIT", "GOBACK", "CONTINUE", "ELSE", "THEN", "DECLARATIVES", "EJECT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"SKIP1", "SKIP2", "SKIP3", "STOP", "RUN"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/** The callbacks given to JScanSrcInitialize, {scanner callback, model callback}, per calling thread. */
	private static final ThreadLocal<Object[]> callbacks = new ThreadLocal<Object[]>();

	static Map<String, RuntimeSystem.Entry> entries() {
		Map<String, RuntimeSystem.Entry> entries = new HashMap<String, RuntimeSystem.Entry>();
		entries.put("JScanSrcInitialize", params -> callbacks.set(params.clone())); //$NON-NLS-1$
		entries.put("JScanSrcScanText", params -> new JScanSrc(callbacks.get()[1]).scanText((String) params[0], //$NON-NLS-1$
				(String) params[1], ((Number) params[2]).intValue(), (String) params[3],
				params[4] instanceof byte[] ? new String((byte[]) params[4]) : (String) params[4]));
		entries.put("JScanSrcCloseCdi2Handle", params -> { }); //$NON-NLS-1$
		entries.put("JScanSrcFinalize", params -> callbacks.remove()); //$NON-NLS-1$
		return entries;
	}

	/** A line of the text with its copybooks expanded. */
	private static class Line {
		final String file, text;
		final int line;
		final short copyId;
		final boolean free;

		Line(String file, int line, String text, short copyId, boolean free) {
			this.file = file;
			this.line = line;
			this.text = text;
			this.copyId = copyId;
			this.free = free;
		}
	}

	/** A word, literal or separator period at its line (of the expanded text) and column. */
	private static class Token {
		String text;
		final int line, col;
		final boolean literal, areaA;

		Token(String text, int line, int col, boolean literal, boolean areaA) {
			this.text = text;
			this.line = line;
			this.col = col;
			this.literal = literal;
			this.areaA = areaA;
		}

		String upper() {
			return literal ? text : text.toUpperCase();
		}

		boolean isPeriod() {
			return !literal && ".".equals(text);
		}
	}

	/** The main file or a copybook that a COPY statement brought in. */
	private static class Copybook {
		final String file;
		final short id;
		final Copybook parent;
		final int firstLine, copyLine;
		final boolean replacing;
		int lineCount;

		Copybook(String file, short id, Copybook parent, int firstLine, int copyLine, boolean replacing) {
			this.file = file;
			this.id = id;
			this.parent = parent;
			this.firstLine = firstLine;
			this.copyLine = copyLine;
			this.replacing = replacing;
		}
	}

	/** A dictionary block: program, fd, data (levels 01-49, 66, 77), 78, 88, section or para. */
	private static class Item {
		final String kind, name;
		final short id;
		final int line;
		final Item program, parent;
		final List<Item> kids = new ArrayList<Item>();
		int level, segment, occursMin, occursMax = 1, size;
		String pic, usage, value, redefines;
		boolean literalValue, signSeparate;

		Item(String kind, String name, short id, int line, Item program, Item parent) {
			this.kind = kind;
			this.name = name;
			this.id = id;
			this.line = line;
			this.program = program;
			this.parent = parent;
			if (parent != null) {
				parent.kids.add(this);
			}
		}
	}

	/** A folding block. */
	private static class Fold {
		final String name, strName;
		final int line, col;
		final short srcId;
		final List<Fold> kids = new ArrayList<Fold>();
		int endLine = -1, endCol;

		Fold(String name, Token at, String strName, short srcId) {
			this.name = name;
			this.line = at.line;
			this.col = at.col;
			this.strName = strName;
			this.srcId = srcId;
		}
	}

	private final Object model;
	private final Map<String, Method> methods = new HashMap<String, Method>();
	private final List<Line> lines = new ArrayList<Line>();
	private final List<Copybook> copybooks = new ArrayList<Copybook>();
	private final List<String> copyPath = new ArrayList<String>();
	private final Set<String> openFiles = new HashSet<String>();
	private final List<Item> items = new ArrayList<Item>();
	private final List<Fold> folds = new ArrayList<Fold>();
	private final Deque<Fold> openFolds = new ArrayDeque<Fold>();
	private final Deque<Item> programs = new ArrayDeque<Item>();
	private final Deque<Item> levels = new ArrayDeque<Item>();

	// tokenizer state
	private int format;
	private StringBuilder literal;
	private Token literalStart;
	private char quote;
	private boolean joinNext;
	private List<Token> copyStatement;
	private Copybook current;

	// parser state
	private short lastId;
	private String division = ""; //$NON-NLS-1$
	private int segment;
	private Item fd, lastData, section;
	private Token idDivision, prevEnd;
	private boolean programIdPending;

	private JScanSrc(Object model) {
		this.model = model;
	}

	private void scanText(String fileName, String directives, int flags, String cobcpy, String text)
			throws CobolException {
		Matcher m = SOURCE_FORMAT.matcher(directives);
		format = m.find() ? format(m.group(1)) : FIXED;
		int initialFormat = format;
		File mainDir = fileName == null ? null : new File(fileName).getAbsoluteFile().getParentFile();
		if (mainDir != null) {
			copyPath.add(mainDir.getPath());
		}
		for (String path : new String[] { cobcpy, System.getenv("COBCPY") }) { //$NON-NLS-1$
			if (path != null) {
				for (String dir : path.split(File.pathSeparator)) {
					if (dir.trim().length() > 0) {
						copyPath.add(dir.trim());
					}
				}
			}
		}

		List<Token> tokens = read(fileName, text, null, 0, false);
		parse(tokens);

		for (Copybook c : copybooks) {
			short son = 0, brother = 0;
			for (Copybook o : copybooks.subList(copybooks.indexOf(c) + 1, copybooks.size())) {
				if (o.parent == c && son == 0) {
					son = o.id;
				}
				if (o.parent == c.parent && brother == 0) {
					brother = o.id;
				}
			}
			call("addCopybookBlock", c.file, c.id, c.parent == null ? 0 : c.parent.id, brother, son, c.firstLine, //$NON-NLS-1$
					c.firstLine + c.lineCount - 1, c.copyLine, c.replacing ? 1 : 0);
		}
		emitItems(tokens);
		for (Fold f : folds) {
			emitFold(f);
		}
		if ((flags & 1) != 0) {
			checkWithCobc(fileName, text, initialFormat, mainDir);
		}
	}

	private static int format(String name) {
		return "FREE".equalsIgnoreCase(name) ? FREE : "VARIABLE".equalsIgnoreCase(name) ? VARIABLE : FIXED; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Reads a file's lines into the expanded text and returns its tokens (copybooks expanded). */
	private List<Token> read(String file, String text, Copybook parent, int copyLine, boolean replacing) {
		Copybook saved = current;
		current = new Copybook(file, (short) (copybooks.size() + 1), parent, lines.size() + 1, copyLine, replacing);
		copybooks.add(current);
		List<Token> out = new ArrayList<Token>();
		String[] physical = text.split("\r\n|\r|\n", -1); //$NON-NLS-1$
		for (int i = 0; i < physical.length; i++) {
			lines.add(new Line(file, i + 1, physical[i], current.id, format == FREE));
			scanLine(physical[i], lines.size(), out);
		}
		endLiteral(out);
		current.lineCount = physical.length;
		copyStatement = null;
		current = saved;
		return out;
	}

	private void scanLine(String text, int lineNo, List<Token> out) {
		int start = 0, end = text.length();
		boolean continuation = false;
		String code = text.trim();
		if (format == FREE) {
			if (text.startsWith("*") || text.startsWith("/") || code.startsWith("*>") || code.isEmpty()) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return;
			}
			if (code.startsWith("$") || code.startsWith(">>")) { //$NON-NLS-1$ //$NON-NLS-2$
				directive(code);
				return;
			}
		} else {
			if (text.length() < 8 || text.substring(7, Math.min(end, format == FIXED ? 72 : 250)).trim().isEmpty()) {
				return; // blank line
			}
			char indicator = text.charAt(6);
			if (indicator == '*' || indicator == '/' || indicator == 'D' || indicator == 'd') {
				return; // comment or debugging line
			}
			if (indicator == '$' || text.substring(7).trim().startsWith(">>")) { //$NON-NLS-1$
				directive(text.substring(7));
				return;
			}
			start = 7;
			end = Math.min(end, format == FIXED ? 72 : 250);
			continuation = indicator == '-';
		}
		int i = start;
		if (literal != null) {
			if (continuation && text.indexOf(quote, start) >= 0) {
				i = text.indexOf(quote, start) + 1; // the literal goes on after the quote
			} else {
				endLiteral(out);
			}
		} else {
			joinNext = continuation && !out.isEmpty(); // a word goes on
		}
		while (i < end) {
			char c = text.charAt(i);
			if (literal != null) {
				if (c == quote && i + 1 < end && text.charAt(i + 1) == quote) {
					literal.append(c).append(c);
					i += 2;
				} else if (c == quote) {
					literal.append(c);
					endLiteral(out);
					i++;
				} else {
					literal.append(c);
					i++;
				}
			} else if (Character.isWhitespace(c)) {
				i++;
			} else if (text.startsWith("*>", i)) { //$NON-NLS-1$
				break;
			} else {
				int j = i;
				while (j < end && !Character.isWhitespace(text.charAt(j)) && text.charAt(j) != '"' && text.charAt(j) != '\'') {
					j++;
				}
				String chunk = text.substring(i, j);
				if (j < end && !Character.isWhitespace(text.charAt(j)) && (chunk.isEmpty() || LITERAL_PREFIX.matcher(chunk).matches())) {
					quote = text.charAt(j); // a literal, with its prefix
					literal = new StringBuilder(chunk).append(quote);
					literalStart = new Token(null, lineNo, i + 1, true, isAreaA(i));
					i = j + 1;
					continue;
				}
				boolean period = chunk.endsWith(".") && (j == end || Character.isWhitespace(text.charAt(j))); //$NON-NLS-1$
				String word = chunk.substring(0, chunk.length() - (period ? 1 : 0));
				while (word.endsWith(",") || word.endsWith(";")) { //$NON-NLS-1$ //$NON-NLS-2$
					word = word.substring(0, word.length() - 1);
				}
				if (!word.isEmpty()) {
					add(out, new Token(word, lineNo, i + 1, false, isAreaA(i)));
				}
				if (period) {
					add(out, new Token(".", lineNo, j, false, false)); //$NON-NLS-1$
				}
				i = j;
			}
		}
		if (literal != null && format == FIXED) {
			for (int k = Math.max(i, text.length()); k < 72; k++) {
				literal.append(' '); // a continued literal runs to the margin
			}
		}
	}

	private boolean isAreaA(int index) {
		return format == FREE || index < 11;
	}

	private void directive(String line) {
		Matcher m = SOURCE_FORMAT.matcher(line);
		if (m.find()) {
			format = format(m.group(1));
		}
	}

	private void endLiteral(List<Token> out) {
		if (literal != null) {
			Token t = new Token(literal.toString(), literalStart.line, literalStart.col, true, literalStart.areaA);
			literal = null;
			add(out, t);
		}
	}

	/** Adds a token to the text's tokens; a COPY statement is taken out and replaced by the copybook's tokens. */
	private void add(List<Token> out, Token t) {
		if (joinNext) {
			joinNext = false;
			List<Token> to = copyStatement != null && !copyStatement.isEmpty() ? copyStatement : out;
			if (!t.literal && !to.isEmpty() && !to.get(to.size() - 1).literal) {
				to.get(to.size() - 1).text += t.text;
				return;
			}
		}
		if (copyStatement != null) {
			copyStatement.add(t);
			if (t.isPeriod()) {
				List<Token> statement = copyStatement;
				copyStatement = null;
				copy(statement, out);
			}
		} else if ("COPY".equals(t.upper())) { //$NON-NLS-1$
			copyStatement = new ArrayList<Token>();
		} else {
			out.add(t);
		}
	}

	/** COPY name [OF|IN library] [SUPPRESS] [REPLACING operand BY operand ...]. */
	private void copy(List<Token> statement, List<Token> out) {
		if (statement.size() < 2) {
			return;
		}
		Token first = statement.get(0);
		String name = first.literal ? first.text.substring(1, first.text.length() - 1) : first.text;
		File file = null;
		for (String dir : new File(name).isAbsolute() ? Arrays.asList((String) null) : copyPath) {
			for (String ext : new String[] { "", ".cpy", ".CPY", ".cbl", ".CBL", ".cob", ".COB" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				File f = new File(dir, name + ext);
				if (file == null && f.isFile()) {
					file = f.getAbsoluteFile();
				}
			}
		}
		StringBuilder rest = new StringBuilder();
		for (Token t : statement.subList(1, statement.size() - 1)) {
			rest.append(t.text).append(' ');
		}
		Matcher replacing = Pattern.compile("(?is).*?\\bREPLACING\\b(.*)").matcher(rest); //$NON-NLS-1$
		if (file == null || !openFiles.add(file.getPath())) {
			return; // not found (cobc says so), or copying itself
		}
		try {
			List<Token> tokens = read(file.getPath(), new String(Files.readAllBytes(file.toPath())), current,
					first.line, replacing.matches());
			if (replacing.matches()) {
				List<String> operands = new ArrayList<String>();
				Matcher o = Pattern.compile("==(.*?)==|(\\S+)").matcher(replacing.group(1)); //$NON-NLS-1$
				while (o.find()) {
					String operand = o.group(1) != null ? o.group(1) : o.group(2);
					if (!operand.matches("(?i)LEADING|TRAILING")) { //$NON-NLS-1$
						operands.add(operand.trim());
					}
				}
				for (int i = 0; i + 2 < operands.size(); i += 3) {
					replace(tokens, operands.get(i), operands.get(i + 2));
				}
			}
			out.addAll(tokens);
		} catch (IOException e) {
			// unreadable: cobc says so
		} finally {
			openFiles.remove(file.getPath());
		}
	}

	/** Replaces the token sequence of from by the one of to; a partial word such as :TAG: or (TAG) inside words. */
	private static void replace(List<Token> tokens, String from, String to) {
		String[] fromWords = from.isEmpty() ? new String[0] : from.split("\\s+"); //$NON-NLS-1$
		String[] toWords = to.isEmpty() ? new String[0] : to.split("\\s+"); //$NON-NLS-1$
		for (int i = 0; fromWords.length > 0 && i + fromWords.length <= tokens.size(); i++) {
			boolean match = true;
			for (int k = 0; k < fromWords.length && match; k++) {
				match = tokens.get(i + k).text.equalsIgnoreCase(fromWords[k]);
			}
			if (match) {
				Token at = tokens.get(i);
				tokens.subList(i, i + fromWords.length).clear();
				for (int k = 0; k < toWords.length; k++) {
					tokens.add(i + k, new Token(toWords[k], at.line, at.col, toWords[k].matches("(?s)[\"'].*"), at.areaA)); //$NON-NLS-1$
				}
				i += toWords.length - 1;
			} else if (fromWords.length == 1 && from.matches("[:(].*") && !tokens.get(i).literal) { //$NON-NLS-1$
				tokens.get(i).text = tokens.get(i).text.replace(from, to);
			}
		}
	}

	private static String up(List<Token> s, int i) {
		return i < s.size() && !s.get(i).isPeriod() ? s.get(i).upper() : ""; //$NON-NLS-1$
	}

	private static boolean isHeader(Token a, Token b) {
		String u = a.upper(), v = b.upper();
		return !a.literal && ("END".equals(u) && "PROGRAM".equals(v) //$NON-NLS-1$ //$NON-NLS-2$
				|| "DIVISION".equals(v) && u.matches("ID|IDENTIFICATION|ENVIRONMENT|DATA|PROCEDURE")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Cuts the tokens into sentences (at separator periods and before division headers) and reads them. */
	private void parse(List<Token> tokens) {
		List<Token> s = new ArrayList<Token>();
		for (int i = 0; i < tokens.size(); i++) {
			Token t = tokens.get(i);
			if (!s.isEmpty() && i + 1 < tokens.size() && isHeader(t, tokens.get(i + 1))) {
				sentence(s);
				s = new ArrayList<Token>();
			}
			s.add(t);
			if (t.isPeriod()) {
				sentence(s);
				s = new ArrayList<Token>();
			}
		}
		if (!s.isEmpty()) {
			sentence(s);
		}
		while (!openFolds.isEmpty()) {
			closeFold(prevEnd);
		}
	}

	private void sentence(List<Token> s) {
		Token first = s.get(0);
		if (prevEnd == null) {
			prevEnd = first;
		}
		String w0 = up(s, 0), w1 = up(s, 1);
		if (programIdPending) {
			programIdPending = false;
			startProgram(first);
		} else if ("DIVISION".equals(w1)) { //$NON-NLS-1$
			closeFolds(PROGRAM);
			division = w0;
			segment = 0;
			section = null;
			if (w0.startsWith("ID")) { //$NON-NLS-1$
				idDivision = first;
			} else if (DIVISION_FOLDS.containsKey(w0)) {
				openFold(DIVISION_FOLDS.get(w0), first, null);
			}
		} else if ("PROGRAM-ID".equals(w0)) { //$NON-NLS-1$
			if (s.size() > 2) {
				startProgram(s.get(1));
			} else {
				programIdPending = true;
			}
		} else if ("END".equals(w0) && "PROGRAM".equals(w1)) { //$NON-NLS-1$ //$NON-NLS-2$
			closeFolds(PROGRAM);
			prevEnd = s.get(s.size() - 1);
			if (!openFolds.isEmpty()) {
				closeFold(prevEnd);
			}
			programs.poll();
			division = ""; //$NON-NLS-1$
		} else if (programs.isEmpty()) {
			// nothing outside a program
		} else if ("DATA".equals(division)) { //$NON-NLS-1$
			dataSentence(s, w0, w1);
		} else if ("PROCEDURE".equals(division) && !first.literal && first.areaA) { //$NON-NLS-1$
			if ("SECTION".equals(w1)) { //$NON-NLS-1$
				closeFolds(PROCEDURE_DIVISION, PROGRAM);
				section = new Item("section", first.text, ++lastId, first.line, programs.peek(), null); //$NON-NLS-1$
				items.add(section);
				openFold(LABEL_SECTION, first, first.text);
			} else if (s.size() == 2 && s.get(1).isPeriod() && !ALONE.contains(w0) && !w0.startsWith("END-")) { //$NON-NLS-1$
				closeFolds(LABEL_SECTION, PROCEDURE_DIVISION, PROGRAM);
				items.add(new Item("para", first.text, ++lastId, first.line, programs.peek(), section)); //$NON-NLS-1$
				openFold(LABEL_PARA, first, first.text);
			}
		}
		prevEnd = s.get(s.size() - 1);
	}

	private void startProgram(Token name) {
		closeFolds(PROGRAM);
		String programName = name.literal ? name.text.substring(1, name.text.length() - 1) : name.text;
		Item program = new Item("program", programName, ++lastId, name.line, null, programs.peek()); //$NON-NLS-1$
		items.add(program);
		programs.push(program);
		openFold(PROGRAM, idDivision != null ? idDivision : name, programName);
		idDivision = null;
	}

	private void dataSentence(List<Token> s, String w0, String w1) {
		Item program = programs.peek();
		if ("SECTION".equals(w1)) { //$NON-NLS-1$
			closeFolds(DATA_DIVISION, PROGRAM);
			segment = SEGMENTS.getOrDefault(w0, 0);
			if (SECTION_FOLDS.containsKey(w0)) {
				openFold(SECTION_FOLDS.get(w0), s.get(0), null);
			}
			fd = null;
			levels.clear();
		} else if (segment == 0 || s.size() < 2) {
			// not a storage section (screen, report, ...), or no entry
		} else if ("FD".equals(w0) || "SD".equals(w0)) { //$NON-NLS-1$ //$NON-NLS-2$
			fd = new Item("fd", s.get(1).text, ++lastId, s.get(1).line, program, null); //$NON-NLS-1$
			fd.segment = segment;
			items.add(fd);
			levels.clear();
		} else if (w0.matches("\\d{1,2}")) { //$NON-NLS-1$
			int level = Integer.parseInt(w0);
			boolean named = !s.get(1).literal && !s.get(1).isPeriod() && !CLAUSES.contains(w1) && !USAGES.contains(w1);
			Token at = s.get(named ? 1 : 0);
			String name = named ? at.text : "FILLER"; //$NON-NLS-1$
			Item parent;
			String kind = "data"; //$NON-NLS-1$
			if (level == 88) {
				kind = "88"; //$NON-NLS-1$
				parent = lastData;
			} else if (level == 78) {
				kind = "78"; //$NON-NLS-1$
				parent = null;
			} else if (level == 66) {
				parent = levels.peekLast();
			} else if (level == 1 || level == 77) {
				levels.clear();
				parent = level == 1 ? fd : null;
			} else {
				while (!levels.isEmpty() && levels.peek().level >= level) {
					levels.pop();
				}
				parent = levels.peek();
			}
			Item item = new Item(kind, name, ++lastId, at.line, program, parent);
			item.level = level;
			item.segment = segment;
			clauses(item, s, named ? 2 : 1);
			items.add(item);
			if ("data".equals(kind) && level != 66) { //$NON-NLS-1$
				levels.push(item);
				lastData = item;
			}
		}
	}

	private static void clauses(Item item, List<Token> s, int i) {
		for (; i < s.size(); i++) {
			String w = up(s, i);
			String next = up(s, i + 1);
			if (w.equals("PIC") || w.equals("PICTURE")) { //$NON-NLS-1$ //$NON-NLS-2$
				i += next.equals("IS") ? 2 : 1; //$NON-NLS-1$
				item.pic = up(s, i);
			} else if (w.equals("USAGE")) { //$NON-NLS-1$
				i += next.equals("IS") ? 2 : 1; //$NON-NLS-1$
				item.usage = up(s, i).replace("COMPUTATIONAL", "COMP"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (USAGES.contains(w.replace("COMPUTATIONAL", "COMP"))) { //$NON-NLS-1$ //$NON-NLS-2$
				item.usage = w.replace("COMPUTATIONAL", "COMP"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (w.equals("REDEFINES")) { //$NON-NLS-1$
				item.redefines = next;
			} else if (w.equals("OCCURS") && next.matches("\\d+")) { //$NON-NLS-1$ //$NON-NLS-2$
				item.occursMin = item.occursMax = Integer.parseInt(next);
				if (up(s, i + 2).equals("TO") && up(s, i + 3).matches("\\d+")) { //$NON-NLS-1$ //$NON-NLS-2$
					item.occursMax = Integer.parseInt(up(s, i + 3));
				}
			} else if (w.equals("SEPARATE")) { //$NON-NLS-1$
				item.signSeparate = true;
			} else if ((w.equals("VALUE") || w.equals("VALUES")) && item.value == null) { //$NON-NLS-1$ //$NON-NLS-2$
				i += next.equals("IS") || next.equals("ARE") ? 2 : 1; //$NON-NLS-1$ //$NON-NLS-2$
				StringBuilder value = new StringBuilder();
				for (int k = i; k < s.size() && !s.get(k).isPeriod() && (k == i || item.level == 78); k++) {
					value.append(k > i ? " " : "").append(s.get(k).text); //$NON-NLS-1$ //$NON-NLS-2$
				}
				item.value = value.toString();
				item.literalValue = i < s.size() && s.get(i).literal;
			}
		}
	}

	private void openFold(String name, Token at, String strName) {
		Fold fold = new Fold(name, at, strName, lines.get(at.line - 1).copyId);
		if (openFolds.isEmpty()) {
			folds.add(fold);
		} else {
			openFolds.peek().kids.add(fold);
		}
		openFolds.push(fold);
	}

	/** Ends the open folding blocks down to the innermost one with one of the names, at the last sentence. */
	private void closeFolds(String... names) {
		while (!openFolds.isEmpty() && !Arrays.asList(names).contains(openFolds.peek().name)) {
			closeFold(prevEnd);
		}
	}

	private void closeFold(Token end) {
		Fold fold = openFolds.pop();
		if (end != null && !fold.name.startsWith("cobol_label_")) { // the builder works out the ends of labels //$NON-NLS-1$
			fold.endLine = end.line;
			fold.endCol = end.col + end.text.length() - 1;
		}
	}

	/** Works out sizes and references, and reports the dictionary blocks in source order. */
	private void emitItems(List<Token> tokens) throws CobolException {
		Map<String, Integer> refs = new HashMap<String, Integer>();
		for (Token t : tokens) {
			for (Matcher m = WORD.matcher(t.literal ? "" : t.text.toUpperCase()); m.find();) { //$NON-NLS-1$
				refs.merge(m.group(), 1, Integer::sum);
			}
		}
		for (Item item : items) {
			if ("data".equals(item.kind) && (item.level == 1 || item.level == 77)) { //$NON-NLS-1$
				size(item, null);
			}
		}
		for (Item item : items) {
			short parentId = item.parent == null ? 0 : item.parent.id;
			short line = (short) item.line;
			switch (item.kind) {
			case "program": //$NON-NLS-1$
				Item next = null;
				for (Item o : items.subList(items.indexOf(item) + 1, items.size())) {
					next = next == null && "program".equals(o.kind) && o.parent == item.parent ? o : next; //$NON-NLS-1$
				}
				call("addProgramDictionaryBlock", item.name, 0, item.id, 0, parentId, line, //$NON-NLS-1$
						next == null ? 0 : next.id, item.kids.isEmpty() ? 0 : item.kids.get(0).id, 0, 0, 0, 0, 0, 0, item.name);
				break;
			case "fd": //$NON-NLS-1$
				int min = Integer.MAX_VALUE, max = 0;
				for (Item record : item.kids) {
					min = Math.min(min, record.size);
					max = Math.max(max, record.size);
				}
				call("addFileDictionaryBlock", item.name, 0, item.id, 0, parentId, line, 0, 0, //$NON-NLS-1$
						item.kids.isEmpty() ? 0 : min, max, item.kids.isEmpty() ? 0 : item.kids.get(0).id, 0, 0, 0);
				break;
			case "data": //$NON-NLS-1$
				String pic = item.pic == null ? "" : expand(item.pic); //$NON-NLS-1$
				boolean subOccurs = false;
				for (Item p = item.parent; p != null; p = p.parent) {
					subOccurs |= p.occursMin > 0;
				}
				call("addDataDictionaryBlock", item.pic == null ? item.name : item.name + " " + item.pic, //$NON-NLS-1$ //$NON-NLS-2$
						subType(item, pic), item.id, 0, parentId, line, item.segment, 0, item.size, item.level == 1,
						item.redefines != null, item.occursMin > 0, subOccurs, item.occursMin, item.occursMax,
						item.size, 0, pic.replaceAll("[^9]", "").length(), 0, pic.startsWith("S") ? 1 : 0, 0, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						Math.min(refs.getOrDefault(item.name.toUpperCase(), 0), Short.MAX_VALUE));
				break;
			case "78": //$NON-NLS-1$
				String value = item.value == null ? "" : item.value; //$NON-NLS-1$
				call("addLevel78DictionaryBlock", item.name, 0, item.id, 0, parentId, line, //$NON-NLS-1$
						item.literalValue ? value.length() - 2 : value.length(), value);
				break;
			case "88": //$NON-NLS-1$
				call("addConditionDictionaryBlock", item.name, 0, item.id, 0, parentId, line, //$NON-NLS-1$
						item.literalValue ? 1 : 0, item.value == null ? "" : item.value); //$NON-NLS-1$
				break;
			default: // section or para
				call("addProcedureDictionaryBlock", item.name, "section".equals(item.kind) ? 1 : 0, item.id, 0, //$NON-NLS-1$ //$NON-NLS-2$
						parentId, line, 0, 0, 0);
			}
		}
	}

	/** The picture string with its repeat counts written out: S9(3)V99 is S999V99. */
	private static String expand(String pic) {
		StringBuilder res = new StringBuilder();
		Matcher m = Pattern.compile("(.)\\((\\d+)\\)").matcher(pic.toUpperCase()); //$NON-NLS-1$
		while (m.find()) {
			m.appendReplacement(res, Matcher.quoteReplacement(m.group(1).repeat(Integer.parseInt(m.group(2)))));
		}
		return m.appendTail(res).toString();
	}

	/** Works out the size of a data item (a group's from its items) and returns the storage it takes. */
	private static int size(Item item, String usage) {
		usage = item.usage != null ? item.usage : usage;
		int size = 0;
		if (item.pic == null) {
			for (Item kid : item.kids) {
				int kidSize = "data".equals(kid.kind) && kid.level < 50 ? size(kid, usage) : 0; //$NON-NLS-1$
				size += kid.redefines == null ? kidSize : 0;
			}
		}
		String pic = item.pic == null ? "" : expand(item.pic); //$NON-NLS-1$
		int digits = pic.replaceAll("[^9]", "").length(); //$NON-NLS-1$ //$NON-NLS-2$
		String u = usage == null ? "DISPLAY" : usage; //$NON-NLS-1$
		if (item.pic == null && !item.kids.isEmpty()) {
			// a group
		} else if (u.matches("BINARY|COMP|COMP-4|COMP-5|COMP-X")) { //$NON-NLS-1$
			size = u.equals("COMP-X") && pic.contains("X") ? pic.length() //$NON-NLS-1$ //$NON-NLS-2$
					: (int) Math.ceil((digits * Math.log(10) / Math.log(2) + (pic.startsWith("S") ? 1 : 0)) / 8); //$NON-NLS-1$
		} else if (u.matches("COMP-3|PACKED-DECIMAL")) { //$NON-NLS-1$
			size = digits / 2 + 1;
		} else if (u.equals("COMP-6")) { //$NON-NLS-1$
			size = (digits + 1) / 2;
		} else if (u.matches("COMP-1|INDEX")) { //$NON-NLS-1$
			size = 4;
		} else if (u.matches("COMP-2|POINTER|PROCEDURE-POINTER|OBJECT")) { //$NON-NLS-1$
			size = 8;
		} else {
			size = pic.replaceAll("[SVP]", "").length() + (item.signSeparate ? 1 : 0) //$NON-NLS-1$ //$NON-NLS-2$
					+ pic.replaceAll("[^NG]", "").length(); // national characters take two bytes //$NON-NLS-1$ //$NON-NLS-2$
		}
		item.size = size;
		return size * Math.max(1, item.occursMax);
	}

	/** The data item's type, as DictionaryBlockTypes numbers them. */
	private static int subType(Item item, String pic) {
		String usage = null;
		for (Item i = item; i != null && usage == null; i = i.parent) {
			usage = i.usage;
		}
		Map<String, Integer> usages = Map.of("BINARY", 1, "COMP", 1, "COMP-4", 1, "COMP-5", 2, "COMP-X", 3, "POINTER", 4, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"PROCEDURE-POINTER", 6, "INDEX", 7, "COMP-1", 16, "COMP-2", 17); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		if (item.pic == null && !item.kids.isEmpty()) {
			return 20; // group
		} else if (usage != null && usages.containsKey(usage)) {
			return usages.get(usage);
		} else if (usage != null && usage.matches("COMP-3|PACKED-DECIMAL|COMP-6|OBJECT")) { //$NON-NLS-1$
			return usage.equals("COMP-6") ? 21 : usage.equals("OBJECT") ? 22 : 18; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (pic.matches("[9SVP]+")) { //$NON-NLS-1$
			return 0; // numeric display
		} else if (pic.matches("A+")) { //$NON-NLS-1$
			return 10;
		} else if (pic.matches("[AX9]*X[AX9]*")) { //$NON-NLS-1$
			return 8;
		} else if (pic.matches(".*[NG].*")) { //$NON-NLS-1$
			return 23;
		}
		return pic.matches(".*[9Z*].*") ? 12 : 14; // edited numeric or edited alphanumeric //$NON-NLS-1$
	}

	private void emitFold(Fold fold) throws CobolException {
		call("pushNew", fold.name, fold.srcId); //$NON-NLS-1$
		call("addAttribute", "loc", fold.line + "," + fold.col, fold.srcId); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (fold.strName != null) {
			call("addAttribute", "str_name", fold.strName, fold.srcId); //$NON-NLS-1$ //$NON-NLS-2$
		}
		for (Fold kid : fold.kids) {
			emitFold(kid);
		}
		if (fold.endLine > 0) {
			call("addAttribute", "loc_end", fold.endLine + "," + fold.endCol, fold.srcId); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		call("pop", fold.name, fold.srcId); //$NON-NLS-1$
	}

	/** Reports GnuCOBOL's diagnostics on the text, with the copybook path of the scan. */
	private void checkWithCobc(String fileName, String text, int initialFormat, File mainDir) throws CobolException {
		File dir = null, source = null;
		try {
			dir = Files.createTempDirectory("jscansrc").toFile(); //$NON-NLS-1$
			source = new File(dir, fileName == null ? "source.cbl" : new File(fileName).getName()); //$NON-NLS-1$
			Files.write(source.toPath(), (text.endsWith("\n") ? text : text + "\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
			List<String> command = new ArrayList<String>(Arrays.asList("cobc", "-fsyntax-only")); //$NON-NLS-1$ //$NON-NLS-2$
			command.add(initialFormat == FREE ? "-free" : "-fixed"); //$NON-NLS-1$ //$NON-NLS-2$
			if (initialFormat == VARIABLE) {
				command.add("-ftext-column=250"); //$NON-NLS-1$
			}
			for (String path : copyPath) {
				command.add("-I"); //$NON-NLS-1$
				command.add(path);
			}
			command.add(source.getPath());
			ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true);
			if (mainDir != null && mainDir.isDirectory()) {
				pb.directory(mainDir);
			}
			Process process = pb.start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			List<String[]> messages = new ArrayList<String[]>();
			for (String out; (out = reader.readLine()) != null;) {
				Matcher m = COBC_MESSAGE.matcher(out);
				if (m.matches()) {
					messages.add(new String[] { m.group(1), m.group(2), m.group(3), m.group(4) });
				}
			}
			process.waitFor();
			for (String[] message : messages) {
				boolean main = new File(message[0]).getAbsoluteFile().equals(source.getAbsoluteFile());
				String file = main ? fileName : new File(message[0]).getAbsolutePath();
				int row = Integer.parseInt(message[1]), seq = row, startCol = 1, endCol = 1;
				if (main) {
					row = seq = Math.min(row, copybooks.get(0).lineCount); // cobc names the line after the last at the end of the text
				}
				for (int i = 0; i < lines.size(); i++) {
					Line l = lines.get(i);
					if (l.line == row && (main ? l.copyId == 1 : l.copyId != 1 && new File(l.file).getAbsolutePath().equals(file))) {
						seq = i + 1;
						String code = l.free ? l.text : l.text.substring(0, Math.min(l.text.length(), 72));
						int from = l.free ? 0 : Math.min(7, code.length());
						String words = code.substring(from).strip();
						if (!words.isEmpty()) {
							startCol = code.indexOf(words.charAt(0), from) + 1;
							endCol = code.stripTrailing().length();
						}
						break;
					}
				}
				int severity = "error".equals(message[2]) ? 2 : "warning".equals(message[2]) ? 3 : 4; //$NON-NLS-1$ //$NON-NLS-2$
				call("addScanMessage", fileName, main ? "" : file, seq, row, startCol, endCol, message[3], severity, 0); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (IOException e) {
			throw (CobolException) new CobolException("cannot run cobc: " + e.getMessage()).initCause(e); //$NON-NLS-1$
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			if (source != null) {
				source.delete();
			}
			if (dir != null) {
				dir.delete();
			}
		}
	}

	/** Calls the model callback's method of that name, the arguments converted to its parameter types. */
	private void call(String name, Object... args) throws CobolException {
		if (methods.isEmpty()) {
			for (Method method : model.getClass().getMethods()) {
				methods.put(method.getName() + "/" + method.getParameterCount(), method); //$NON-NLS-1$
			}
		}
		Method method = methods.get(name + "/" + args.length); //$NON-NLS-1$
		if (method == null) {
			throw new CobolException("no callback " + name); //$NON-NLS-1$
		}
		Class<?>[] types = method.getParameterTypes();
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof Number) {
				Number n = (Number) args[i];
				args[i] = types[i] == short.class ? (Object) n.shortValue() : types[i] == byte.class ? (Object) n.byteValue()
						: types[i] == long.class ? (Object) n.longValue() : (Object) n.intValue();
			}
		}
		try {
			method.invoke(model, args);
		} catch (InvocationTargetException e) {
			throw (CobolException) new CobolException(name + ": " + e.getCause()).initCause(e.getCause()); //$NON-NLS-1$
		} catch (IllegalAccessException e) {
			throw (CobolException) new CobolException(name + ": " + e).initCause(e); //$NON-NLS-1$
		}
	}
}
