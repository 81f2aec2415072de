package com.norberen.eclipse.project.dependencies;

import com.norberen.eclipse.parser.util.KeyWordProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class does the low level scanning of the file contents and supplies
 * the tokens to the parser
 *
 */
public class CobolScanner {

    // step through the list of reserved words and put them into a map
    // so that they can be found easily
    private static final HashMap reservedWords = new HashMap();
    static {

        KeyWordProvider keywordProvider = new KeyWordProvider();

        List keywordList = keywordProvider.getKeyWords();
        Iterator keywords = keywordList.iterator();
        while (keywords.hasNext()) {
            String keyword = (String) keywords.next();
            // put it - this key maps into itself
            reservedWords.put(keyword, keyword);
        }
    }

    // the contents of the file we want to parse
    private String _source;

    // the offset into the source where the next token will be found
    private int _offset;

    // the offset into the line (or equivalently the column number) where
    // the next token will be found
    private int _col;

    // the length of the source
    private int _maxpos;

    // the next character to be read, this is set 0x0 at the end of the file
    // or at the right margin
    private char _char;

    // the next raw character to be read, this is set 0x0 at the end of the file,
    // but not at the right margin
    private char _charRaw;

    // for debug purposes, the original sequence number
    private int _seqno;

    // the path to the file we are parsing
    private String _path;

    // the context that this scanner is used
    private CompileUnit _context;

    // set to True when we are in a state where we are reading the string
    // following +include or -inc
    private boolean _bLiteralMode;

    // whether or not we are processing a '-inc' line
    private boolean _bProcessingMinusIncLine;

    public CobolScanner(String path, CompileUnit context) {
        _context = context;
        _path = path;

        // initialise the scanner prior to the parse
        setSource("", 0);
    }

    /**
     * Scans the next token and provide information about it
     * <p>
     * This is the main scanner routine
     */
    public boolean scanTokenAndProvideInfoAboutIt(TokenInfo tokenInfo, CobolScannerState state) {

        tokenInfo.setToken(0);
        CobolScannerState newState = new CobolScannerState(0);

        // note where we are
        int startoffset = _offset;

        // if we are at the end of the file then say so
        if (_charRaw == 0x0) {
            return false;
        }

        if (_col == 1) {

            // if this is an MF-style comment
            if (_context.IsMfCommentEnabled()) {

                // '*' or a character above 0x7f in column 1
                if ((_char == '*') || (_char > (char) 0x7f)) {

                    TokenInfo tokenInfoTmp = new TokenInfo();

                    tokenInfoTmp.setColor(2);
                    tokenInfoTmp.setType(10);

                    remainderAsColorType(tokenInfo, startoffset, tokenInfoTmp);

                    return true;
                }
            }

            // this is a check for '-INC ' with the '-' in column 1
            if (_char == '-') {

                nextChar();

                if (_source.substring(_offset).toUpperCase().startsWith("INC ")) {

                    while (!Character.isWhitespace(_char)) {
                        nextChar();
                    }

                    tokenInfo.setType(2);
                    tokenInfo.setColor(1);
                    tokenInfo.setToken(61458);
                    tokenInfo.setStartIndex(0);
                    tokenInfo.setEndIndex(_offset - 1);

                    _bProcessingMinusIncLine = true;
                    _bLiteralMode = true;

                    return true;
                }
            }
        }

        // is this column anything other than the code column
        // could be in the sequence number
        if (_col < _context.getLeftMargin() && !_bProcessingMinusIncLine) {

            TokenInfo tokenInfoTmp = new TokenInfo();

            if (_col == _context.getIndicatorCol()) {

                if (isIndicatorCharacter(tokenInfoTmp)) {

                    remainderAsColorType(tokenInfo, startoffset, tokenInfoTmp);

                    // done
                    return true;
                }

            }
            else {

                while ((_char != (char) 0x0) && (_col < _context.getIndicatorCol())) {
                    nextChar();
                }

                if (_col == _context.getIndicatorCol()) {

                    if (isIndicatorCharacter(tokenInfoTmp)) {

                        // set the ending state
                        tokenInfo.setStartIndex(startoffset);
                        tokenInfo.setEndIndex(_offset - 1);

                        // set the token sequence number as unknown
                        tokenInfo.setType(10);
                        tokenInfo.setColor(12);

                        return true;
                    }

                    // move past the indicator character
                    nextChar();
                }

                // set the ending state
                tokenInfo.setStartIndex(startoffset);
                tokenInfo.setEndIndex(_offset - 1);

                // set the token match to unknown for sequence number, etc
                tokenInfo.setType(10);
                tokenInfo.setColor(12);
            }

            // done
            return true;
        }

        // if we are in free format then this might be a comment
        if (_context.getSourceFormat() == 2) {

            TokenInfo tokenInfoTmp = new TokenInfo();

            // '$ ' ?
            if (_col == _context.getIndicatorCol()) {

                if (isIndicatorCharacter(tokenInfoTmp)) {

                    remainderAsColorType(tokenInfo, startoffset, tokenInfoTmp);

                    // done
                    return true;
                }

            }
            else {

                if (isDollarCharacter(tokenInfoTmp)) {

                    remainderAsColorType(tokenInfo, startoffset, tokenInfoTmp);

                    // done
                    return true;
                }
            }
        }

        // if this is the right margin then there is no point in tokenising
        // anything here
        if (_col > _context.getRightMargin()) {

            remainderAsRightMargin(tokenInfo, startoffset);

            return true;
        }

        // whitespace
        if (Character.isWhitespace(_char)) {

            // skip over whitespace to end of line, tab, etc.
            // The last character read is the first non-whitespace
            while (Character.isWhitespace(_char)) {
                nextChar();
            }

            // this is the whitespace token
            tokenInfo.setStartIndex(startoffset);
            tokenInfo.setEndIndex(_offset - 1);
            tokenInfo.setType(8);
            tokenInfo.setColor(0);

            // token consumed
            return true;
        }

        // if we are in literal mode AND we have not found one of the
        // specials terminating characters then simply read an unquoted literal
        if (_bLiteralMode && (_char != '"') && (_char != '\'')) {

            readUnQuotedLiteral(tokenInfo);
        }

        // context dependent checks
        else if (Character.isLetter(_char) || Character.isDigit(_char) || (_char == '_')) {

            readIdentifierOrNumber(tokenInfo, startoffset, newState);
        }

        // otherwise it must be a character literal or delimiter
        else {

            // initialise
            tokenInfo.setTrigger(0);
            tokenInfo.setColor(0);

            switch (_char) {

                case '+' :
                    nextChar();

                    if ((_char == '+') && (_source.substring(_offset).toUpperCase().startsWith("+INCLUDE "))) {

                        while (_char != ' ') {
                            nextChar();
                        }

                        tokenInfo.setType(2);
                        tokenInfo.setColor(1);
                        tokenInfo.setToken(61457);
                    }
                    else {

                        tokenInfo.setType(6);
                        tokenInfo.setColor(0);
                        tokenInfo.setToken(61953);
                    }
                    break;

                case '-' :

                    nextChar();

                    if (_source.substring(_offset).toUpperCase().startsWith("INC ")) {

                        while (!Character.isWhitespace(_char)) {
                            nextChar();
                        }

                        tokenInfo.setType(2);
                        tokenInfo.setColor(1);
                        tokenInfo.setToken(61458);

                    }
                    else {

                        tokenInfo.setType(6);
                        tokenInfo.setColor(0);
                        tokenInfo.setToken(61954);
                    }
                    break;

                case '*' :

                    nextChar();

                    if (_char == '>') {

                        nextChar();

                        TokenInfo tokenInfoTmp = new TokenInfo();

                        // MF style comment
                        tokenInfoTmp.setType(10);

                        // double-greater signifies a requirements comment
                        if (_char == '>') {
                            tokenInfoTmp.setColor(15);
                        }
                        else {
                            tokenInfoTmp.setColor(2);
                        }

                        remainderAsColorType(tokenInfo, startoffset, tokenInfoTmp);

                        // we are finished
                        return true;
                    }
                    else if (_char == '*') {
                        nextChar();
                        tokenInfo.setType(6);
                        tokenInfo.setColor(0);
                        tokenInfo.setToken(61956);
                    }
                    else {
                        tokenInfo.setType(6);
                        tokenInfo.setColor(0);
                        tokenInfo.setToken(61955);
                    }
                    break;

                case '/' :

                    nextChar();

                    tokenInfo.setType(6);
                    tokenInfo.setToken(61957);
                    break;

                case ':' :
                    nextChar();

                    if (_char == ':') {
                        nextChar();
                        tokenInfo.setType(6);
                        tokenInfo.setColor(0);
                        tokenInfo.setToken(61461);
                        tokenInfo.setTrigger(1);
                    }
                    else {
                        tokenInfo.setType(6);
                        tokenInfo.setColor(0);
                        tokenInfo.setToken(61454);
                    }
                    break;

                case ',' :

                    nextChar();

                    tokenInfo.setType(7);
                    tokenInfo.setColor(0);
                    tokenInfo.setToken(61449);
                    tokenInfo.setTrigger(32);
                    break;

                case '&' :

                    nextChar();
                    tokenInfo.setType(6);
                    tokenInfo.setToken(61448);
                    break;

                case '(' :

                    nextChar();
                    tokenInfo.setToken(61441);
                    tokenInfo.setColor(0);

                    tokenInfo.setTrigger(240);
                    break;

                case ')' :

                    nextChar();
                    tokenInfo.setToken(61442);
                    tokenInfo.setColor(0);

                    tokenInfo.setTrigger(64);
                    break;

                case '[' :

                    nextChar();

                    tokenInfo.setType(7);
                    tokenInfo.setColor(0);
                    tokenInfo.setToken(61459);
                    tokenInfo.setTrigger(0);
                    break;

                case ']' :

                    nextChar();

                    tokenInfo.setType(7);
                    tokenInfo.setColor(0);
                    tokenInfo.setToken(61460);
                    tokenInfo.setTrigger(0);
                    break;

                case '.' :
                    nextChar();

                    if (Character.isDigit(_char)) {

                        // this could be a number in the format .1234
                        readNumber(tokenInfo);

                    }
                    else {

                        tokenInfo.setType(6);
                        tokenInfo.setColor(6);
                        tokenInfo.setToken(61450);
                    }
                    break;

                case '=' :
                    nextChar();

                    if (_char == '=') {
                        nextChar();
                        tokenInfo.setToken(61456);
                        tokenInfo.setType(7);
                    }
                    else {
                        tokenInfo.setType(6);
                        tokenInfo.setToken(61698);
                    }

                    break;

                case '<' :
                    nextChar();

                    tokenInfo.setType(6);

                    switch (_char) {

                        case '>' :
                            tokenInfo.setToken(61702);
                            nextChar();
                            break;

                        case '=' :
                            tokenInfo.setToken(61700);
                            nextChar();
                            break;

                        default :
                            tokenInfo.setToken(61697);
                    }
                    break;

                case '>' :
                    nextChar();

                    tokenInfo.setType(6);

                    if (_char == '=') {

                        tokenInfo.setToken(61701);
                        nextChar();
                    }
                    else {
                        tokenInfo.setToken(61699);
                    }
                    break;

                case '\'' :
                case '"' :

                    readQuotedString(tokenInfo);

                    // a quoted string completes any pending literal
                    _bLiteralMode = false;

                    // if we came from COPY
                    if ((state.getState() & 0x1) != 0) {

                        // adjust our token to make in an LRM object
                        tokenInfo.setToken(64256);
                        tokenInfo.setColor(9);
                        tokenInfo.setType(3);
                    }

                    // signify if necessary that we want language
                    // specific processing - perhaps stemming from COPY
                    // deferring, etc.
                    tokenInfo.setTrigger(1);

                    break;

                case '#' :

                    readIdentifierOrNumber(tokenInfo, startoffset, newState);
                    break;

                default :

                    // consume the character and set an 'unknown' token
                    nextChar();

                    tokenInfo.setType(0);
                    tokenInfo.setColor(14);
                    break;
            }
        }

        // last minute checking
        if ((tokenInfo.getToken() == 19456) || (tokenInfo.getToken() == 257) || (tokenInfo.getToken() == 61457) || (tokenInfo.getToken() == 61458)) {

            _bLiteralMode = true;
        }

        // check to see if we have scanned anything
        if (startoffset == _offset) {

            // acknowledge the implied invalid token
            nextChar();

            // unknown
            tokenInfo.setType(0);
            tokenInfo.setColor(0);
        }

        // clear the COPY flag, leaving the other state bits as they were on input
        int tmpState = state.getState();
        tmpState &= ~0x1;

        // put on our newly calculated state
        tmpState |= newState.getState();
        state.setState(tmpState);

        // set the ending position
        tokenInfo.setStartIndex(startoffset);
        tokenInfo.setEndIndex(_offset - 1);

        return true;

    }

    // set the source to scan
    public void setSource(String source, int offset) {
        setSource(source, offset, -1);
    }

    // set the source to scan
    public void setSource(String source, int offset, int line) {

        // not reading a literal following +include or -inc
        _bLiteralMode = false;

        // we're not in minus included mode at first
        _bProcessingMinusIncLine = false;

        // set up the source
        _source = source;

        // we start at the offset
        _offset = offset;
        _maxpos = source.length();

        // ensure we start at the beginning
        _col = 1;

        // this is the first char we see in the language specific
        // scanning part
        if (_offset < _maxpos) {
            _charRaw = source.charAt(_offset);
        }
        else {
            _charRaw = (char) 0x0;
        }

        _char = _charRaw;

        // for debugging purposes
        if ((line >= 0) && (_context != null)) {

            // reset the sequence number and map the path and line to it
            _seqno = 1;
            _context.MapPathLineToHandleSeqNo(_path, line, null, _seqno);
        }
    }

    // note the current character we are looking at, advance the offset and
    // return the new character
    private char nextChar() {

        if (_offset < _maxpos) {

            // need to satisfy cobol requirements for tabs
            if (_charRaw == '\t') {
                _col += _context.getTabSize();
            }

            // otherwise just one character
            else {
                _col++;
            }

            _offset++;

            // end of the buffer
            if (_offset < _maxpos) {

                _charRaw = _source.charAt(_offset);
                _char = (_col <= _context.getRightMargin()) ? _charRaw : (char) 0x0;

            }
            else {
                _charRaw = (char) 0x0;
                _char = (char) 0x0;
            }
        }

        // return the new character
        return _char;
    }

    // move the offset and character backward to the previous character and
    // return the new character
    private char previousChar() {

        if (_offset > 0) {

            // steps back a single column, tabs are not taken into account
            _col--;
            _offset--;

            if (_offset < _maxpos) {
                _charRaw = _source.charAt(_offset);
                _char = (_col <= _context.getRightMargin()) ? _charRaw : (char) 0x0;
            }
            else {
                _charRaw = (char) 0x0;
                _char = (char) 0x0;
            }
        }

        return _char;
    }

    private void readUnQuotedLiteral(TokenInfo tokenInfo) {

        char previousChar = (char) 0x0;

        while (!Character.isWhitespace(_char) && _char != (char) 0x0) {
            previousChar = _char;
            nextChar();
        }

        // a trailing '.' is not part of the literal
        if (previousChar == '.') {
            previousChar();
        }

        // consumed
        tokenInfo.setToken(64256);
        tokenInfo.setColor(0);
        tokenInfo.setType(1);

        _bLiteralMode = false;
    }

    // look at the next character
    private char peepChar() {

        int offset = _offset + 1;
        return (offset < _maxpos && _col < _context.getRightMargin()) ? _source.charAt(offset) : (char) 0x0;
    }

    /**
     * Work out whether we have a valid Cobol identifier character
     *
     * @param ch the character to check
     * @return True if it is otherwise False
     */
    public static boolean isValidCobolIdentifier(char ch) {

        if (!Character.isLetterOrDigit(ch) && ch != '-' && ch != '_') {
            return false;
        }
        // default
        return true;
    }

    private static boolean isLiteralStartChar(char ch) {

        switch (ch) {
            case 'H' :
            case 'X' :
            case 'Z' :
            case 'h' :
            case 'x' :
            case 'z' :
                return true;

            default :
                return false;
        }
    }

    // extract an identifier or a number
    private void readIdentifierOrNumber(TokenInfo tokenInfo, int startoffset, CobolScannerState state) {

        // we have something that looks like an identifier or a number so
        // read the next character before identifying this token
        char ch = _char;
        boolean allDigits = Character.isDigit(ch);

        // absorb this character
        nextChar();

        // if we have a special identifier to start a literal
        if (((_char == '"') || (_char == '\'')) && isLiteralStartChar(ch)) {

            char chMatch = _char;

            nextChar();

            // continue reading until we find the matching quote
            while ((_char != (char) 0x0) && (_char != chMatch)) {
                nextChar();
            }

            // absorb the matching character
            nextChar();

            // consumed
            tokenInfo.setToken(64256);
            tokenInfo.setColor(4);
            tokenInfo.setType(4);

        }
        else {

            while (isValidCobolIdentifier(_char)) {

                // a non-digit means this is not a number
                if (!Character.isDigit(_char)) {
                    allDigits = false;
                }

                // next character
                nextChar();
            }

            // all digits means that this is a number
            if (allDigits) {

                // is there a fractional part?
                if (_char == '.' && Character.isDigit(peepChar())) {

                    // absorb the dot
                    nextChar();

                    // keep going with the digits
                    skipDigits();
                }

                tokenInfo.setToken(64000);
                tokenInfo.setColor(5);
                tokenInfo.setType(1);

            }
            else {

                // the character buffer we want
                String strToken = _source.substring(startoffset, _offset).toUpperCase();

                // ie a reserved word?
                if (reservedWords.get(strToken) != null) {

                    tokenInfo.setType(2);
                    tokenInfo.setColor(1);

                    // found 'COPY'
                    if ((strToken.compareTo("COPY")) == 0) {

                        tokenInfo.setToken(257);
                    }

                }
                else {
                    tokenInfo.setToken(63488);
                    tokenInfo.setColor(3);
                    tokenInfo.setType(3);
                }
            }
        }
    }

    // a number needs to be fully consumed
    private void readNumber(TokenInfo tokInfo) {

        skipDigits();

        // is there a fractional part?
        if (_char == '.' && Character.isDigit(peepChar())) {

            // absorb the dot
            nextChar();

            // keep going with the digits
            skipDigits();
        }

        // confirm
        tokInfo.setToken(64000);
        tokInfo.setColor(5);
        tokInfo.setType(1);
    }

    // a literal can look as follows
    // 'abc' "abc" 'abc''def' "abc""def"
    private void readQuotedString(TokenInfo tokInfo) {

        char chMatch = _char;

        nextChar();

        while (_char != 0x0) {

            if (_char == chMatch) {

                nextChar();
                if (_char != chMatch) {

                    break;
                }
            }

            nextChar();
        }

        // confirm
        tokInfo.setToken(64256);
        tokInfo.setColor(4);
        tokInfo.setType(4);
    }

    // step over a string of digits
    private void skipDigits() {
        while (Character.isDigit(_char)) {
            nextChar();
        }
    }

    // identify an indicator character, return true if we find one
    private boolean isIndicatorCharacter(TokenInfo tokInfo) {

        switch (_char) {

            case '/' :
            case '*' :
            case 'D' :
            case 'd' :
                tokInfo.setColor(2);
                tokInfo.setType(10);
                return true;

            case '$' :
                tokInfo.setColor(11);
                tokInfo.setType(1);
                return true;

            default :
                tokInfo.setColor(0);
                tokInfo.setType(0);
                return false;
        }
    }

    // identify a dollar character
    private boolean isDollarCharacter(TokenInfo tokInfo) {

        switch (_char) {

            case '$' :
                tokInfo.setColor(11);
                tokInfo.setType(1);
                return true;

            default :
                tokInfo.setColor(0);
                tokInfo.setType(0);
                return false;
        }
    }

    // flush out the remainder as a right margin extra section which is a
    // comment by default
    private void remainderAsRightMargin(TokenInfo tokenInfo, int startoffset) {

        tokenInfo.setStartIndex(startoffset);

        // ensure we finish up in a sane way
        _offset = _maxpos;
        _char = (char) 0x0;
        _charRaw = (char) 0x0;
        tokenInfo.setEndIndex(_offset - 1);
        tokenInfo.setType(10);
        tokenInfo.setColor(13);
    }

    // flush out the remainder in the column section as a specific given
    // colour/type
    private void remainderAsColorType(TokenInfo tokenInfo, int startoffset, TokenInfo fromInfo) {

        // flush out this column as a comment
        for (; nextChar() != (char) 0x0;) {
        }

        tokenInfo.setStartIndex(startoffset);
        tokenInfo.setEndIndex(_offset - 1);
        tokenInfo.setType(fromInfo.getType());
        tokenInfo.setColor(fromInfo.getColor());
    }

    public int getSeqNo() {
        return _seqno;
    }
}
