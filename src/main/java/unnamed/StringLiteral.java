package unnamed;

import java.util.Stack;

/**
 * Funktion, die eine Zeichenkette behandelt.
 */
public class StringLiteral implements Operation
{
    /**
     * Syntaktische prozedurale Ebene des Übersetzers für Aussage.
     */
    public static void parseLiteral(QueryParser parser)
              throws CodedException
    {
        // The token is assumed to have a delimiter character at each end. A token shorter than two
        // characters makes substring throw.
        String text = parser.getLexer().getToken();
        // Anführungszeichen abtrennen
        text = text.substring(1, text.length() - 1);
        // Neue Funktion erzeugen und in den Übersetzer aufnehmen.
        parser.addOperation(new StringLiteral(text));
        // Morphematische Ebene informieren (den Tokenaufgenommenzustand
        // auslösen).
        parser.getLexer().nextToken();
        // Der Typ des Operandenwerts liegt fest.
        parser.getStack().push(new StackValue(0));
    }

    /**
     * die Zeichenkette der Aussage.
     */
    private String text;

    /**
     * Objekt einrichten.
     */
    private StringLiteral(String text)
    {
        // Zeichenkette merken.
        this.text = text;
    }

    /**
     * Umsetzer
     */
    public void apply(Stack operands, Booklet book, RecordSet set)
    {
        // Neuen Wert auf den Stack legen, zu dem der Inhalt dieser
        // Aussagenfunktion wird.
        operands.push(new StackValue(text));
    }
}
