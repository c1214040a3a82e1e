/*
 * Splits a query string into tokens one at a time, keeping the current token text, its type and
 * its start offset. The constructor reads the first token. Each nextToken call skips past the
 * current token and any whitespace, then classifies what follows as a quoted string (type 1), a
 * bracketed name (type 2), or a word, operator or end marker (type 0).
 */
package unnamed;

public class Tokenizer {
    private String query;
    private int position;
    private String token;
    private int tokenType;
    
    public Tokenizer(String query) throws CodedException {
	this.query = query;
	// -1 marks that nothing has been read, so the first nextToken starts at offset 0 instead of
	// adding a token length.
	position = -1;
	
	tokenType = 0;
	
	nextToken();
    } 
    
    public String getToken() {
	return token;
    }
    
    public int getTokenType() {
	return tokenType;
    }
    
    public int getPosition() {
	return position;
    }
    
    public void nextToken() throws CodedException {
	// After the end the position equals the query length, so another call throws instead of
	// returning empty tokens forever.
	if (position == query.length())
	    throw CodedException.create("Unexpected end of query", position);
	else if (position < 0)
	    position = 0;
	else
	    position += token.length();

	while (position < query.length()
		&& " \t\n\r".indexOf(query.charAt(position)) >= 0)
	    position++;

	if (position == query.length()) {
	    // An empty token with type 0 marks the end of the query.
	    token = "";
	    
	    tokenType = 0;
	    return;
	} 
	
        char symbol = query.charAt(position);
        switch(symbol) {
            case '"':
            case '\'':
                readQuoted();
                break;
                
            case '[':
                readBracketed();
                break;
            default:
                if ("_0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(symbol) >= 0)
                    readWord();
                else if (symbol <= ' ')
                    throw CodedException.create("Unallowed char", position);
                else {
                    // Any other character is a one-character operator, except that <>, <= and >=
                    // are read as two; in "a>=b" the token at '>' is ">=".
                    token = String.valueOf(symbol);
                    tokenType = 0;
                    if (position + 1 != query.length()) {
                        char s = query.charAt(position+1);
                        if (symbol == '<' && (s == '>' || s == '=') || symbol == '>' && s == '=') {
                            token += s;
                        }
                    }
                }
                
        }
    }
    
    /**
     * Reads up to the next matching quote with no escapes; 'ab' yields the four-character token
     * 'ab' with both quotes.
     */
    private void readQuoted() throws CodedException {
	char quote = query.charAt(position);
	int i = position + 1;
	StringBuffer temp = new StringBuffer(32);
	temp.append(quote);
	while (true) {
	    if (i == query.length())
		throw CodedException.create("Unexpected end of query", i);
	
	    char s = query.charAt(i);
	
	    if (s < ' ')
		throw CodedException.create("Unallowed char", i);
	
	    temp.append(s);
	
	    if (s == quote) {
		token = temp.toString();
		tokenType = 1;
		return;
	    }
	    i++;
	}
    }

    /**
     * Collects from '[' through the first ']' inclusive, so "[a[b]" yields "[a[b]".
     */
    private void readBracketed() throws CodedException {
	int i = position;
	StringBuffer temp = new StringBuffer(32);
	while (true) {
	    if (i == query.length())
		throw CodedException.create("Unexpected end of query", i);
	
	    char s = query.charAt(i);
	
	    if (s < ' ')
		throw CodedException.create("Unallowed char", i);
	
	    temp.append(s);
	
	    if (s == ']') {
		token = temp.toString();
		tokenType = 2;
		return;
	    }
	    i++;
	}
    }

    /**
     * Reads the longest run of letters, digits and underscores; nextToken calls it only on such a
     * character, so the token is never empty.
     */
    private void readWord() throws CodedException {
        int i = position;
        StringBuffer temp = new StringBuffer(32);
        while (i < query.length()) {
	    char symbol = query.charAt(i);
	    
	    if ("_0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(symbol) >= 0)
		temp.append(symbol);
	    else
		break;
	    i++;
	}
	token = temp.toString();
	tokenType = 0;
	return;
    }
}
