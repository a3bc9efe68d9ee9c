/*
 * Builds the parse tree for user.name by hand and walks it with a visitor that counts terminal
 * leaves and records identifier text. The counts show that the base visitor reaches nodes nested
 * under other rule nodes.
 */
package androidx.databinding.parser;

import static org.junit.Assert.assertEquals;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.antlr.v4.runtime.tree.TerminalNodeImpl;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BindingExpressionBaseVisitorTest {

    /**
     * Links both ways: addChild puts the node in the parent's children, and setParent gives it its
     * back-link. The child is returned so calls can nest.
     */
    private static <C extends ParserRuleContext> C child(ParserRuleContext parent, C child) {
        parent.addChild(child);
        child.setParent(parent);
        return child;
    }

    private static void leaf(ParserRuleContext parent, String text) {
        // The token type is arbitrary here; only the text is read, through getText.
        parent.addChild(new TerminalNodeImpl(new CommonToken(1, text)));
    }

    @Test
    public void walksTheTreeAndVisitsEveryNode() {
        // user.name
        BindingExpressionParser.RootExprContext root = new BindingExpressionParser.RootExprContext();
        // Tree shape: root → dot → (primary → identifier "user"), leaf ".", identifier "name".
        BindingExpressionParser.DotOpContext dot = child(root, new BindingExpressionParser.DotOpContext());
        BindingExpressionParser.PrimaryContext primary = child(dot, new BindingExpressionParser.PrimaryContext());
        leaf(child(primary, new BindingExpressionParser.IdentifierContext()), "user");
        leaf(dot, ".");
        leaf(child(dot, new BindingExpressionParser.IdentifierContext()), "name");

        List<String> identifiers = new ArrayList<>();
        // Each terminal yields 1, every rule node starts at 0 and sums its children, so
        // visit(root) returns the leaf count: user, ".", name = 3.
        int leaves = new BindingExpressionBaseVisitor<Integer>() {
            @Override public Integer visitIdentifier(BindingExpressionParser.IdentifierContext ctx) {
                identifiers.add(ctx.getText());
                // Calling super keeps the identifier's children visited; returning without it
                // would leave the leaves under identifiers uncounted and give 1.
                return super.visitIdentifier(ctx);
            }
            @Override public Integer visitTerminal(TerminalNode node) { return 1; }
            @Override protected Integer defaultResult() { return 0; }
            @Override protected Integer aggregateResult(Integer sum, Integer next) { return sum + next; }
        }.visit(root);

        assertEquals(3, leaves);
        // Identifiers are recorded in tree order, left to right.
        assertEquals(Arrays.asList("user", "name"), identifiers);
    }
}
