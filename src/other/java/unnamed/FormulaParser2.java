/*
 * Turns an array of formula token bytes into a tree of nodes and exposes that tree as text, as
 * bytes and for position updates. recalculate drives parseTokens, which walks the bytes with a
 * shared cursor, builds one node per token and keeps an operand stack: operands are pushed, and
 * operators take their operands from the stack and are pushed back as one node. Memory
 * sub-expressions are parsed recursively on a fresh stack. Exactly one node must remain when
 * parsing ends, and it becomes the root that getFormula, toBytes, setPosition and isEmpty use, so
 * recalculate must run first.
 */
package unnamed;

import java.util.Stack;

import jxl.biff.formula.FormulaException;

public class FormulaParser2 implements FormulaSource2 {
   public byte[] tokens;
   /**
    * Read cursor into tokens, shared by parseTokens and parseNested. Each token reader returns how
    * many bytes it consumed and the caller adds that here, so a reader that miscounts shifts every
    * later token.
    */
   public int position;
   public ColumnSpec workbook;
   public Node2 root;
   /**
    * Holds parsed nodes until an operator claims them. parseNested swaps it out for a while, so
    * always read it through the field rather than keeping it in a local across a nested parse.
    */
   public Stack operandStack;
   public NameRangeSource cellSheet;
   public DataItem parseContext;
   public SharedInstances cellContext;
   public ExternalSheetResolver externalSheet;

   static {
      AbstractLogFacade.getLogger(FormulaParser2.class);
   }

   public FormulaParser2(byte[] tokens, ColumnSpec workbook, ExternalSheetResolver externalSheet, NameRangeSource cellSheet, DataItem parseContext, SharedInstances cellContext) {
      this.tokens = tokens;
      this.position = 0;
      this.workbook = workbook;
      this.externalSheet = externalSheet;
      this.cellSheet = cellSheet;
      this.operandStack = new Stack();
      this.parseContext = parseContext;
      this.cellContext = cellContext;
      // A null cellSheet fails here at construction, because NAMED_RANGE tokens need it later.
      Checks.ensure(this.cellSheet != null);
   }

   @Override
   public void recalculate() throws FormulaException {
      // Parses from the current cursor, which starts at zero and is not reset anywhere in this
      // class, so this is meant to run once per parser.
      this.parseTokens(this.tokens.length);
      this.root = (Node2)this.operandStack.pop();
      // A well-formed formula leaves exactly one node. Any leftover operand fails this check, and
      // an empty stack makes the pop above throw.
      Checks.ensure(this.operandStack.empty());
   }

   @Override
   public String getFormula() {
      // Requires recalculate first, because root is null until then; the root writes its whole
      // subtree into the buffer.
      StringBuffer buffer = new StringBuffer();
      this.root.appendTo(buffer);
      return buffer.toString();
   }

   public final void parseTokens(int length) throws FormulaException {
      Stack conditionStack = new Stack();
      // end is measured from the current cursor, so a nested call given the sub-expression length
      // stops at that sub-expression's last byte rather than at the end of the array.
      int end = this.position + length;
      byte tokenByte;

      // The loop ends in one of two ways: it returns once the cursor reaches end, or it breaks on
      // an unknown byte and throws below. For tokens INTEGER, INTEGER, ADD, two ShortValue nodes
      // are pushed, then the add node takes both from the stack and is pushed, leaving one node.
      while (true) {
         if (this.position >= end) {
            return;
         }
         tokenByte = this.tokens[this.position];
         // The cursor moves past the type byte before the reader runs, so every reader below
         // starts at the token's payload.
         this.position++;
         Flags token = Flags.forCode(tokenByte);
         if (token == Flags.UNKNOWN) {
            break;
         }
         Checks.ensure(token != Flags.UNKNOWN);
         // Operand tokens: each one builds its node, reads its payload and is pushed without
         // taking anything from the stack.
         if (token == Flags.CELL_REF) {
            OffsetPosition cellRef = new OffsetPosition(this.workbook);
            this.position += cellRef.readFields(this.tokens, this.position);
            this.operandStack.push(cellRef);
         } else if (token == Flags.REF_ERROR) {
            ErrorReferenceOperand refError = new ErrorReferenceOperand();
            this.position += refError.read(this.tokens, this.position);
            this.operandStack.push(refError);
         } else if (token == Flags.ERROR) {
            ErrorValueOperand errorValue = new ErrorValueOperand();
            this.position += errorValue.read(this.tokens, this.position);
            this.operandStack.push(errorValue);
         } else if (token == Flags.RELATIVE_REF) {
            RelativeCellOperand relativeRef = new RelativeCellOperand(this.workbook);
            this.position += relativeRef.read(this.tokens, this.position);
            this.operandStack.push(relativeRef);
         } else if (token == Flags.SHEET_REF) {
            SheetReferenceToken sheetRef = new SheetReferenceToken(this.workbook, this.externalSheet);
            this.position += sheetRef.readFromBytes(this.tokens, this.position);
            this.operandStack.push(sheetRef);
         } else if (token == Flags.AREA) {
            CoordinateRange area = new CoordinateRange();
            this.position += area.readFrom(this.tokens, this.position);
            this.operandStack.push(area);
         } else if (token == Flags.RELATIVE_AREA) {
            CellRange2 relativeArea = new CellRange2(this.workbook);
            this.position += relativeArea.readFrom(this.tokens, this.position);
            this.operandStack.push(relativeArea);
         } else if (token == Flags.SHEET_AREA) {
            ExternalAreaOperand sheetArea = new ExternalAreaOperand(this.externalSheet);
            this.position += sheetArea.read(this.tokens, this.position);
            this.operandStack.push(sheetArea);
         } else if (token == Flags.NAME) {
            NameRecord nameRecord = new NameRecord();
            // This reader does not look at the bytes and always skips six, whatever the record
            // holds.
            this.position += nameRecord.getLength(this.tokens, this.position);
            nameRecord.setContext(this.cellContext);
            this.operandStack.push(nameRecord);
         } else if (token == Flags.NAMED_RANGE) {
            NamedRangeToken namedRange = new NamedRangeToken(this.cellSheet);
            this.position += namedRange.readFromBytes(this.tokens, this.position);
            namedRange.setContext(this.cellContext);
            this.operandStack.push(namedRange);
         } else if (token == Flags.INTEGER) {
            ShortValue integerValue = new ShortValue();
            this.position += integerValue.readValue(this.tokens, this.position);
            this.operandStack.push(integerValue);
         } else if (token == Flags.DOUBLE) {
            DoubleValue2 doubleValue = new DoubleValue2();
            this.position += doubleValue.decodeFrom(this.tokens, this.position);
            this.operandStack.push(doubleValue);
         } else if (token == Flags.BOOLEAN) {
            BooleanValue booleanValue = new BooleanValue();
            this.position += booleanValue.read(this.tokens, this.position);
            this.operandStack.push(booleanValue);
         } else if (token == Flags.STRING) {
            StringElement2 stringValue = new StringElement2(this.parseContext);
            this.position += stringValue.readValue(this.tokens, this.position);
            this.operandStack.push(stringValue);
         } else if (token == Flags.CONSTANT) {
            ConstantOperator constant = new ConstantOperator();
            this.position += constant.parseBytes(this.tokens, this.position);
            this.operandStack.push(constant);
         } else if (token == Flags.UNARY_PLUS) {
            // Operator tokens start here: pushNode lets each one take its operands off the stack
            // before it is pushed.
            AbstractUnaryNode unaryPlus = new ResultStep();
            this.position += unaryPlus.readLength(this.tokens, this.position);
            this.pushNode(unaryPlus);
         } else if (token == Flags.UNARY_MINUS) {
            AbstractUnaryNode unaryMinus = new NegatePtg();
            this.position += unaryMinus.readLength(this.tokens, this.position);
            this.pushNode(unaryMinus);
         } else if (token == Flags.PERCENT) {
            AbstractUnaryNode percent = new PercentOperator();
            this.position += percent.readLength(this.tokens, this.position);
            this.pushNode(percent);
         } else if (token == Flags.SUBTRACT) {
            Operator subtract = new ObjectNode();
            this.position += subtract.parseBytes(this.tokens, this.position);
            this.pushNode(subtract);
         } else if (token == Flags.ADD) {
            Operator add = new PlusKeyItem();
            this.position += add.parseBytes(this.tokens, this.position);
            this.pushNode(add);
         } else if (token == Flags.MULTIPLY) {
            Operator multiply = new MaskConfig();
            this.position += multiply.parseBytes(this.tokens, this.position);
            this.pushNode(multiply);
         } else if (token == Flags.DIVIDE) {
            Operator divide = new DivideOperator();
            this.position += divide.parseBytes(this.tokens, this.position);
            this.pushNode(divide);
         } else if (token == Flags.CONCAT) {
            Operator concat = new AndOperator();
            this.position += concat.parseBytes(this.tokens, this.position);
            this.pushNode(concat);
         } else if (token == Flags.POWER) {
            Operator power = new CaretOperator();
            this.position += power.parseBytes(this.tokens, this.position);
            this.pushNode(power);
         } else if (token == Flags.LESS_THAN) {
            Operator lessThan = new LessThanOperator();
            this.position += lessThan.parseBytes(this.tokens, this.position);
            this.pushNode(lessThan);
         } else if (token == Flags.LESS_EQUAL) {
            Operator lessEqual = new LessOrEqualOperator();
            this.position += lessEqual.parseBytes(this.tokens, this.position);
            this.pushNode(lessEqual);
         } else if (token == Flags.GREATER_THAN) {
            Operator greaterThan = new GreaterThanOperator();
            this.position += greaterThan.parseBytes(this.tokens, this.position);
            this.pushNode(greaterThan);
         } else if (token == Flags.GREATER_EQUAL) {
            Operator greaterEqual = new GreaterOrEqualOperator();
            this.position += greaterEqual.parseBytes(this.tokens, this.position);
            this.pushNode(greaterEqual);
         } else if (token == Flags.NOT_EQUAL) {
            Operator notEqual = new PlaceholderItem();
            this.position += notEqual.parseBytes(this.tokens, this.position);
            this.pushNode(notEqual);
         } else if (token == Flags.EQUAL) {
            Operator equal = new EqualsOperator();
            this.position += equal.parseBytes(this.tokens, this.position);
            this.pushNode(equal);
         } else if (token == Flags.PARENTHESIS) {
            ParenNode parenthesis = new ParenNode();
            this.position += parenthesis.skipBytes(this.tokens, this.position);
            this.pushNode(parenthesis);
         } else if (token == Flags.ATTRIBUTE) {
            // Attribute tokens take one of three paths. Aggregate ones act as operators, delegated
            // ones wait on conditionStack for a later attribute-function token, and any other kind
            // is read past and dropped.
            CompositeOpNode attribute = new CompositeOpNode(this.parseContext);
            this.position += attribute.readHeader(this.tokens, this.position);
            if (attribute.isAggregate()) {
               this.pushNode(attribute);
            } else if (attribute.isDelegated()) {
               conditionStack.push(attribute);
            }
         } else if (token == Flags.FUNCTION) {
            FunctionCallInstruction functionCall = new FunctionCallInstruction(this.parseContext);
            this.position += functionCall.decode(this.tokens, this.position);
            this.pushNode(functionCall);
         } else if (token == Flags.VARARG_FUNCTION) {
            FunctionFormulaToken function = new FunctionFormulaToken(this.parseContext);
            this.position += function.parse(this.tokens, this.position);
            if (function.getFunction() != FunctionCode.ATTRIBUTE) {
               this.pushNode(function);
            } else {
               // the operands belong to a pending attribute token, or to a new one
               function.collectInto(this.operandStack);
               // conditionStack is local to this call, so a delegated attribute pairs only with an
               // attribute function at the same nesting level; when none is waiting, a fresh node
               // is made.
               CompositeOpNode condition;
               if (!conditionStack.empty()) {
                  condition = (CompositeOpNode)conditionStack.pop();
               } else {
                  condition = new CompositeOpNode(this.parseContext);
               }

               // The combined node is pushed directly, not through pushNode, because the function
               // has already taken its operands.
               condition.setOperand(function);
               this.operandStack.push(condition);
            }
         } else if (token == Flags.MEMORY_AREA) {
            // Memory tokens carry a sub-expression, whose tokens parseNested parses into the given
            // node.
            this.parseNested(new AreaSubExpression());
         } else if (token == Flags.MEMORY_FUNCTION) {
            this.parseNested(new FunctionSubExpression());
         }
      }

      // tokenByte is the unrecognised byte itself; the cursor has already moved past it.
      throw new FormulaException(FormulaException.UNRECOGNIZED_TOKEN, tokenByte);
   }

   // parses the nested tokens on a fresh stack and hands them to the node
   public final void parseNested(NestedExpression nested) throws FormulaException {
      // The header is read first so that getLength knows how many of the following bytes belong to
      // the sub-expression.
      this.position += nested.read(this.tokens, this.position);
      Stack outerStack = this.operandStack;
      // A fresh stack keeps the sub-expression's nodes apart from the operands already waiting in
      // the outer expression.
      this.operandStack = new Stack();
      this.parseTokens(nested.getLength());
      Node2[] items = new Node2[this.operandStack.size()];
      int i = 0;
      // Popping fills items from the top down, so items[0] is the node pushed last: for nodes A
      // then B, items is {B, A}.
      while (!this.operandStack.isEmpty()) {
         items[i] = (Node2)this.operandStack.pop();
         i++;
      }
      nested.setSubExpression(items);
      // The outer stack is restored before pushing, so the nested node becomes one operand of the
      // enclosing expression.
      this.operandStack = outerStack;
      this.operandStack.push(nested);
   }

   public final void pushNode(CompositeNode node) {
      // The node takes its operands from the stack before it is pushed, so they must already be on
      // top.
      node.collectInto(this.operandStack);
      this.operandStack.push(node);
   }

   @Override
   public void setPosition(int column, int row) {
      // Passes the column and row on to the root node; requires recalculate first.
      this.root.onEvent(column, row);
   }

   @Override
   public byte[] toBytes() {
      return this.root.toBytes();
   }

   @Override
   public boolean isEmpty() {
      // Refreshes the root before asking whether it is active, and returns that answer.
      this.root.update();
      return this.root.isActive();
   }
}
