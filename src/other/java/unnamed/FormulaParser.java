/*
 * Turns a formula string into a node tree, and that tree back into text or bytes. recalculate()
 * must run first: tokenize() has FormulaLexer split the string, and parseTokens() folds the tokens
 * into the tree stored in expression. It uses one stack for built operands and one for pending
 * operators. Nested levels are parsed by recursive parseTokens calls, and savedStack carries each
 * level's separator-split results back to handleFunction. The remaining methods all work on
 * expression.
 */
package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import jxl.biff.formula.FormulaException;

public class FormulaParser implements FormulaSource2 {

    public static AbstractLogFacade LOG = AbstractLogFacade.getLogger(FormulaParser.class);
    /**
     * Written at the end of every parseTokens call, nested ones included. It is null when that
     * level had no PlaceholderView token; otherwise it holds that level's argument subtrees in
     * order.
     */
    public Stack savedStack;
    public Node2 expression;
    public String text;
    public String formula;
    public DataItem refContext;
    public ExternalSheetResolver workbook;
    public NameRangeSource parseSettings;
    public SharedInstances parseContext;

    public FormulaParser(String formula, ExternalSheetResolver workbook, NameRangeSource parseSettings, DataItem refContext, SharedInstances parseContext) {
        this.formula = formula;
        this.refContext = refContext;
        this.workbook = workbook;
        this.parseSettings = parseSettings;
        this.parseContext = parseContext;
    }

    @Override
    public void recalculate() throws FormulaException {
        ArrayList tokens = this.tokenize();
        this.expression = this.parseTokens(tokens.iterator());
    }

    @Override
    public String getFormula() {
        // The text is built from expression on the first call and cached, so recalculate() must
        // have run before that call.
        if (this.text == null) {
            StringBuffer buffer = new StringBuffer();
            this.expression.appendTo(buffer);
            this.text = buffer.toString();
        }

        return this.text;
    }

    /**
     * Operators wait in tempStack, and a lower getKind than the top is stacked, so a lower kind
     * binds tighter. With a, op1 of kind 4, b, op2 of kind 2, c, op2 is stacked over op1. At the
     * end op2 collects b and c, then op1 collects a and that node, making op1 the root.
     */
    public final Node2 parseTokens(Iterator it) throws FormulaException {
        Stack result = new Stack();
        Stack tempStack = new Stack();
        Node2 currentToken = null;
        boolean endOfExpression = false;
        Stack operandStack = null;
        Node2 previousToken = null;

        while (it.hasNext() && !endOfExpression) {
            Node2 token = (Node2) it.next();
            token.setState(this.parseContext);
            if (token instanceof AbstractIntPairCallback) {
                this.handleOperand((AbstractIntPairCallback) token, result);
            } else if (token instanceof LazyTokenRef) {
                this.handleFunction((LazyTokenRef) token, it, result);
            } else if (token instanceof CompositeNode) {
                CompositeNode cell = (CompositeNode) token;
                if (cell instanceof StubStatement) {
                    StubStatement auxFeature = (StubStatement) cell;
                    // A StubStatement takes its left form when an operand was already built and
                    // the previous token was not an operator. Otherwise, for example at the start
                    // or right after another operator, it takes its right form.
                    if (!result.isEmpty() && !(previousToken instanceof CompositeNode)) {
                        cell = auxFeature.getLeft();
                    } else {
                        cell = auxFeature.getRight();
                    }
                }

                if (tempStack.empty()) {
                    tempStack.push(cell);
                } else {
                    CompositeNode operator = (CompositeNode) tempStack.peek();
                    if (cell.getKind() < operator.getKind()) {
                        tempStack.push(cell);
                    } else if (cell.getKind() == operator.getKind() && cell instanceof AbstractUnaryNode) {
                        // Equal kinds stack only for AbstractUnaryNode, so repeated unary
                        // operators nest instead of closing the earlier one.
                        tempStack.push(cell);
                    } else {
                        tempStack.pop();
                        operator.collectInto(result);
                        result.push(operator);
                        tempStack.push(cell);
                    }
                }
            } else if (token instanceof PlaceholderView) {
                // A PlaceholderView closes the current argument: pending operators are folded, the
                // finished subtree moves to operandStack, and result is cleared for the next
                // argument.
                while (!tempStack.isEmpty()) {
                    CompositeNode temp = (CompositeNode) tempStack.pop();
                    temp.collectInto(result);
                    result.push(temp);
                }

                if (operandStack == null) {
                    operandStack = new Stack();
                }

                operandStack.push(result.pop());
                result.clear();
            } else if (token instanceof FallbackDialog) {
                // The nested call consumes tokens up to its DefaultDialog, and its tree is wrapped
                // in a ParenNode pushed as a single operand.
                Node2 grandChild = this.parseTokens(it);
                CompositeNode parenNode = new ParenNode();
                grandChild.setParent(parenNode);
                parenNode.addChild(grandChild);
                result.push(parenNode);
            } else if (token instanceof DefaultDialog) {
                endOfExpression = true;
            }

            previousToken = token;
        }

        while (!tempStack.isEmpty()) {
            CompositeNode temp = (CompositeNode) tempStack.pop();
            temp.collectInto(result);
            result.push(temp);
        }

        if (!result.empty()) {
            currentToken = (Node2) result.pop();
        }

        // The last argument has no PlaceholderView after it, so it is added here; two separators
        // therefore leave three arguments in savedStack.
        if (operandStack != null && currentToken != null) {
            operandStack.push(currentToken);
        }

        this.savedStack = operandStack;
        if (!result.empty() || !tempStack.empty()) {
            LOG.error("Formula " + this.formula + " has a non-empty parse stack");
        }

        return currentToken;
    }

    public final ArrayList tokenize() throws FormulaException {
        ArrayList resultTokenList = new ArrayList();
        StringReader sr = new StringReader(this.formula);
        FormulaLexer lex = new FormulaLexer(sr);
        lex.setWorkbook(this.workbook);
        lex.setParseSettings(this.parseSettings);

        try {
            if (false) {
                throw (IOException) null;
            }
            // An Error from the lexer becomes a FormulaException with the character index reached.
            // An IOException is only logged, and the tokens read so far are returned.
            for (Node2 token = lex.nextToken(); token != null; token = lex.nextToken()) {
                resultTokenList.add(token);
            }
        } catch (IOException e) {
            LOG.error(e.toString());
        } catch (Error e) {
            throw new FormulaException(FormulaException.LEXICAL_ERROR, this.formula + " at char  " + lex.getCharIndex());
        }

        return resultTokenList;
    }

    public final void handleFunction(LazyTokenRef siftResult, Iterator it, Stack resultStack) throws FormulaException {
        int  argumentCount = 0;
        // Parses the argument list first; that call sets savedStack, which the branches below read
        // before any later parseTokens call overwrites it.
        Node2 child = this.parseTokens(it);

        if (siftResult.resolve(this.refContext) == FunctionCode.UNRECOGNIZED) {
            throw new FormulaException(FormulaException.UNRECOGNIZED_FUNCTION);
        } else if (siftResult.resolve(this.refContext) == FunctionCode.SIMPLE && this.savedStack == null) {
            CompositeNode resultNode = new CompositeOpNode(siftResult, this.refContext);
            resultNode.addChild(child);
            resultStack.push(resultNode);
        } else if (siftResult.resolve(this.refContext) == FunctionCode.VARIABLE_ARGS) {
            CompositeOpNode result = new CompositeOpNode(siftResult, this.refContext);
            FunctionFormulaToken arguments = new FunctionFormulaToken(this.refContext);
            argumentCount = this.savedStack.size();

            for (int i = 0; i < argumentCount; ++i) {
                arguments.addChild((Node2) this.savedStack.get(i));
            }

            result.setOperand(arguments);
            resultStack.push(result);
        } else if (siftResult.resolve(this.refContext).getArgCount() == 255) {
            if (this.savedStack == null) {
                int childCount = child != null ? 1 : 0;

                CompositeNode functionNode = new FunctionFormulaToken(siftResult.resolve(this.refContext), childCount, this.refContext);
                if (child != null) {
                    functionNode.addChild(child);
                }

                resultStack.push(functionNode);
            } else {
                argumentCount = this.savedStack.size();
                CompositeNode functionNode = new FunctionFormulaToken(siftResult.resolve(this.refContext), argumentCount, this.refContext);
                Node2[] arguments = new Node2[argumentCount];

                int i;
                for (i = 0; i < argumentCount; ++i) {
                    arguments[argumentCount - i - 1] = (Node2) this.savedStack.pop();
                }

                for (i = 0; i < arguments.length; ++i) {
                    functionNode.addChild(arguments[i]);
                }

                resultStack.push(functionNode);
                this.savedStack.clear();
                this.savedStack = null;
            }
        } else {
            CompositeNode result = new FunctionCallInstruction(siftResult.resolve(this.refContext), this.refContext);
            argumentCount = siftResult.resolve(this.refContext).getArgCount();
            // A fixed count must match. A count of one uses child, and zero is allowed only with
            // no separators. Any other count needs exactly that many saved arguments, so a count
            // of 2 with three saved arguments throws INCORRECT_ARGUMENTS.
            if (argumentCount == 1) {
                result.addChild(child);
                resultStack.push(result);
            } else if ((this.savedStack != null || argumentCount == 0) && (this.savedStack == null || argumentCount == this.savedStack.size())) {
                for (int i = 0; i < argumentCount; ++i) {
                    result.addChild((Node2) this.savedStack.get(i));
                }

                resultStack.push(result);
            } else {
                throw new FormulaException(FormulaException.INCORRECT_ARGUMENTS);
            }
        }

    }

    public final void handleOperand(AbstractIntPairCallback op, Stack resultStack) {
        boolean operandTypeClass = op instanceof ShortValue;
        if (!operandTypeClass) {
            resultStack.push(op);
        } else if (operandTypeClass) {
            ShortValue intOperand = (ShortValue) op;
            // An overflowing ShortValue is replaced by a DoubleValue2 built from the same value.
            if (!intOperand.isOverflow()) {
                resultStack.push(intOperand);
            } else {
                resultStack.push(new DoubleValue2(intOperand.getValue()));
            }
        }

    }

    @Override
    public void setPosition(int col, int row) {
        this.expression.onEvent(col, row);
    }

    @Override
    public boolean isEmpty() {
        // Calls update() on expression first, then reports its isActive result.
        this.expression.update();
        return this.expression.isActive();
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = this.expression.toBytes();
        if (this.expression.isFinished()) {
            // A finished expression gets a 4-byte prefix: PREFIX_FLAG's value, then 1, then two
            // zero bytes, with the body shifted up by 4. A 5-byte body becomes 9 bytes.
            byte[] newBytes = new byte[bytes.length + 4];
            System.arraycopy(bytes, 0, newBytes, 4, bytes.length);
            newBytes[0] = Flags.PREFIX_FLAG.getValue();
            newBytes[1] = 1;
            bytes = newBytes;
        }

        return bytes;
    }
}
