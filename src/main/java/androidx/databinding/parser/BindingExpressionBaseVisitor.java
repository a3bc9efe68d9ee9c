/*
 * Supplies a fallback visitor for the binding-expression parse tree in which every visit method
 * simply descends into the node's children through AbstractParseTreeVisitor.visitChildren. A
 * subclass overrides only the node kinds it cares about, and any node it leaves alone is still
 * walked, so handlers deeper in the tree are reached. Results flow upward through visitChildren,
 * which under ANTLR's defaults keeps the last child's result, so a node without an override passes
 * on whatever its final child produced.
 */
package androidx.databinding.parser;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * T is the value each visit returns. With ANTLR's defaults, defaultResult is null and
 * aggregateResult replaces the running value with each newer child result, so a node with no
 * children yields null.
 */
public class BindingExpressionBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements BindingExpressionVisitor<T> {
	/**
	 * Without an override, the whole expression evaluates to the result of the root's last child,
	 * not a combination of all children.
	 */
	@Override public T visitRootExpr(BindingExpressionParser.RootExprContext ctx) { return visitChildren(ctx); }
	@Override public T visitRootLambda(BindingExpressionParser.RootLambdaContext ctx) { return visitChildren(ctx); }
	@Override public T visitDefaults(BindingExpressionParser.DefaultsContext ctx) { return visitChildren(ctx); }
	@Override public T visitConstantValue(BindingExpressionParser.ConstantValueContext ctx) { return visitChildren(ctx); }
	@Override public T visitLambdaExpression(BindingExpressionParser.LambdaExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visitSingleLambdaParameter(BindingExpressionParser.SingleLambdaParameterContext ctx) { return visitChildren(ctx); }
	@Override public T visitLambdaParameterList(BindingExpressionParser.LambdaParameterListContext ctx) { return visitChildren(ctx); }
	@Override public T visitInferredFormalParameterList(BindingExpressionParser.InferredFormalParameterListContext ctx) { return visitChildren(ctx); }
	/**
	 * No method here reads the context's fields. The cast node's children are visited in order,
	 * and the caller receives only the last child's result, so the cast stays transparent until
	 * overridden.
	 */
	@Override public T visitCastOp(BindingExpressionParser.CastOpContext ctx) { return visitChildren(ctx); }
	@Override public T visitComparisonOp(BindingExpressionParser.ComparisonOpContext ctx) { return visitChildren(ctx); }
	@Override public T visitUnaryOp(BindingExpressionParser.UnaryOpContext ctx) { return visitChildren(ctx); }
	@Override public T visitBracketOp(BindingExpressionParser.BracketOpContext ctx) { return visitChildren(ctx); }
	@Override public T visitResource(BindingExpressionParser.ResourceContext ctx) { return visitChildren(ctx); }
	@Override public T visitQuestionQuestionOp(BindingExpressionParser.QuestionQuestionOpContext ctx) { return visitChildren(ctx); }
	@Override public T visitGrouping(BindingExpressionParser.GroupingContext ctx) { return visitChildren(ctx); }
	@Override public T visitMethodInvocation(BindingExpressionParser.MethodInvocationContext ctx) { return visitChildren(ctx); }
	@Override public T visitBitShiftOp(BindingExpressionParser.BitShiftOpContext ctx) { return visitChildren(ctx); }
	@Override public T visitAndOrOp(BindingExpressionParser.AndOrOpContext ctx) { return visitChildren(ctx); }
	/**
	 * All children of a ternary are visited, including both branches. There is no short-circuit,
	 * because visitChildren stops early only when shouldVisitNextChild returns false, and by
	 * default it never does.
	 */
	@Override public T visitTernaryOp(BindingExpressionParser.TernaryOpContext ctx) { return visitChildren(ctx); }
	@Override public T visitPrimary(BindingExpressionParser.PrimaryContext ctx) { return visitChildren(ctx); }
	@Override public T visitDotOp(BindingExpressionParser.DotOpContext ctx) { return visitChildren(ctx); }
	@Override public T visitGlobalMethodInvocation(BindingExpressionParser.GlobalMethodInvocationContext ctx) { return visitChildren(ctx); }
	@Override public T visitMathOp(BindingExpressionParser.MathOpContext ctx) { return visitChildren(ctx); }
	@Override public T visitInstanceOfOp(BindingExpressionParser.InstanceOfOpContext ctx) { return visitChildren(ctx); }
	@Override public T visitBinaryOp(BindingExpressionParser.BinaryOpContext ctx) { return visitChildren(ctx); }
	@Override public T visitFunctionRef(BindingExpressionParser.FunctionRefContext ctx) { return visitChildren(ctx); }
	@Override public T visitClassExtraction(BindingExpressionParser.ClassExtractionContext ctx) { return visitChildren(ctx); }
	@Override public T visitExpressionList(BindingExpressionParser.ExpressionListContext ctx) { return visitChildren(ctx); }
	/**
	 * Leaf rules end at tokens. visitChildren hands each token to visitTerminal, which returns
	 * defaultResult (null by default), so a subclass must override this method to give a literal a
	 * value.
	 */
	@Override public T visitLiteral(BindingExpressionParser.LiteralContext ctx) { return visitChildren(ctx); }
	@Override public T visitIdentifier(BindingExpressionParser.IdentifierContext ctx) { return visitChildren(ctx); }
	@Override public T visitJavaLiteral(BindingExpressionParser.JavaLiteralContext ctx) { return visitChildren(ctx); }
	@Override public T visitStringLiteral(BindingExpressionParser.StringLiteralContext ctx) { return visitChildren(ctx); }
	@Override public T visitExplicitGenericInvocation(BindingExpressionParser.ExplicitGenericInvocationContext ctx) { return visitChildren(ctx); }
	@Override public T visitTypeArguments(BindingExpressionParser.TypeArgumentsContext ctx) { return visitChildren(ctx); }
	@Override public T visitType(BindingExpressionParser.TypeContext ctx) { return visitChildren(ctx); }
	@Override public T visitExplicitGenericInvocationSuffix(BindingExpressionParser.ExplicitGenericInvocationSuffixContext ctx) { return visitChildren(ctx); }
	@Override public T visitArguments(BindingExpressionParser.ArgumentsContext ctx) { return visitChildren(ctx); }
	@Override public T visitClassOrInterfaceType(BindingExpressionParser.ClassOrInterfaceTypeContext ctx) { return visitChildren(ctx); }
	@Override public T visitPrimitiveType(BindingExpressionParser.PrimitiveTypeContext ctx) { return visitChildren(ctx); }
	@Override public T visitResources(BindingExpressionParser.ResourcesContext ctx) { return visitChildren(ctx); }
	/**
	 * Any method added to BindingExpressionVisitor also needs a default here. Otherwise this class
	 * no longer satisfies the interface and fails to compile.
	 */
	@Override public T visitResourceParameters(BindingExpressionParser.ResourceParametersContext ctx) { return visitChildren(ctx); }
}
