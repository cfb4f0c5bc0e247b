/*
 * Parse-tree node for a function call. prepare types each operand, binds the definition to a
 * Routine by those types, gives untyped operands the routine's argument types, and takes the
 * routine's return type. routine stays null until prepare has run, so every evaluation path needs
 * prepare first. invoke evaluates the operands, applies the null rules, converts values and
 * executes the routine, and the evaluate methods unpack its CallResult. The fallback list (EMPTY
 * until setParent) is collected and prepared alongside the call and gates evaluateFalse.
 */
package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.parser.ParseNode;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.lib.ValueCollection;
import com.ellefen.phoenix6_00_0307.sql.lib.ValueCollectionImpl;
import com.ellefen.phoenix6_00_0307.sql.lib.ValueSink;
import com.ellefen.phoenix6_00_0307.sql.map.ValueMapper;
import com.ellefen.phoenix6_00_0307.sql.result.CallResult;
import com.ellefen.phoenix6_00_0307.sql.types.ColumnType;

public class FunctionCall extends ColumnList {
  FunctionDefinition definitionBuilder;
  Routine routine;
  ColumnList fallback;

  FunctionCall(FunctionDefinition definition) {
    // The kind code comes from the definition's table-valued flag; invoke and getName branch on
    // it.
    super(definition.isTableValued() ? 98 : 27);
    this.fallback = ColumnList.EMPTY;
    this.definitionBuilder = definition;
  }

  public void setArguments(ColumnList[] arguments) {
    this.operands = arguments;
  }

  public ValueCollection collect(ConnectionContext context, Argument argument, int position, Argument[] argumentList, ValueCollection collection, boolean nested) {
    // The fallback is always collected into its own fresh collection and tracked. A table-valued
    // call then adds itself as a single value rather than letting super collect its operands.
    ValueCollection fallbackValues = this.fallback.collect(context, argument, position, argumentList, (ValueCollection)null, false);
    if (fallbackValues != null) {
      ResultTracker.track(fallbackValues);
    }

    if (this.isTableValued()) {
      if (collection == null) {
        collection = new ValueCollectionImpl();
      }

      collection.add(this);
      return collection;
    } else {
      return super.collect(context, argument, position, argumentList, collection, nested);
    }
  }

  public void prepare(ConnectionContext context, ColumnList parent) {
    // Operands are prepared with this call as parent, so their types are known before binding; a
    // null entry marks an untyped operand.
    ColumnType[] argTypes = new ColumnType[this.operands.length];

    int i;
    for(i = 0; i < this.operands.length; ++i) {
      ColumnList operand = this.operands[i];
      operand.prepare(context, this);
      argTypes[i] = operand.columnType;
    }

    this.routine = this.definitionBuilder.bind(argTypes);

    for(i = 0; i < this.operands.length; ++i) {
      if (this.operands[i].columnType == null) {
        this.operands[i].columnType = this.routine.getArgTypes()[i];
      }
    }

    this.columnType = this.routine.getReturnType();
    this.fallback.prepare(context, (ColumnList)null);
  }

  private final Object invoke(ConnectionContext context, Object[] state) {
    boolean returnValue = false;
    // The routine is reset before every call, so no per-call state carries over between
    // invocations.
    this.routine.reset();
    int contextOffset = this.routine.hasContext ? 1 : 0;
    Object[] callArgs = ValueMapper.NO_ARGS;
    boolean executeFlag = true;
    // With no operands and no context slot, the shared empty NO_ARGS array is passed and nothing
    // is allocated.
    if (contextOffset + this.operands.length > 0) {
      if (this.kind == 98) {
        callArgs = new Object[this.routine.getArgCapacity()];

        // table-valued calls pass the state array shifted by one slot
        for(int i = 0; i < state.length; ++i) {
          callArgs[i + 1] = state[i];
        }
      } else {
        callArgs = new Object[this.operands.length + contextOffset];
      }
    }

    ColumnType[] argTypes = this.routine.getArgTypes();

    // Each operand is evaluated as the routine's declared type. A null operand makes the whole
    // call return null when the routine returns null on null input; otherwise a non-nullable
    // parameter yields a wrapped error result instead of a call.
    for(int i = 0; i < this.operands.length; ++i) {
      ColumnList operand = this.operands[i];
      Object value = operand.evaluateAs(context, argTypes[i]);
      if (value == null) {
        if (this.routine.returnsNullOnNull()) {
          return null;
        }

        if (!this.routine.getParam(i).isNullable()) {
          return CallResult.wrap(SqlErrors.createError(4811));
        }
      }

      // Direct routines get the raw value at index i. Others get the value converted by the
      // operand's column type and shifted past the context slot, when there is one.
      if (this.routine.isDirect()) {
        callArgs[i] = value;
      } else {
        callArgs[i + contextOffset] = operand.columnType.convert(context, value);
      }
    }

    CallResult result = this.routine.execute(context, callArgs, state, executeFlag);
    if (result.isError()) {
      throw result.getError();
    } else {
      // returnValue is never set to true, so callers receive either null or the CallResult itself.
      return returnValue ? result.value : result;
    }
  }

  public Object evaluate(ConnectionContext context) {
    // This kind reads a precomputed value from a runtime slot instead of calling the routine.
    if (this.kind == 5) {
      return context.runtime.slots[this.slot].getValue(this.slotIndex);
    } else {
      Object value = this.invoke(context, (Object[])null);
      if (value instanceof CallResult) {
        CallResult result = (CallResult)value;
        if (result.isError()) {
          throw result.getError();
        }

        // A plain value is unwrapped and a row set is returned as the CallResult itself. Anything
        // else raises an error naming the routine.
        if (result.isValue()) {
          value = result.getValue();
        } else {
          if (!result.isRowSet()) {
            throw SqlErrors.createErrorWithArg(4605, ((NameRegistry.Info)this.routine.getDescriptor()).name);
          }

          value = result;
        }
      }

      return value;
    }
  }

  public CallResult evaluateResult(ConnectionContext context) {
    Object value = this.invoke(context, (Object[])null);
    // A null from the null-on-null path is wrapped here, so callers always get a CallResult.
    return value instanceof CallResult ? (CallResult)value : CallResult.wrap(value);
  }

  final void addTo(ValueSink sink) {
    sink.add(this.routine.getRoutineRef());
  }

  public String getName() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.definitionBuilder.getSignature().getName());
    buffer.append('(');
    int count = this.operands.length;
    // Table-valued calls show only their first operand in the name.
    if (this.kind == 98) {
      count = 1;
    }

    for(int i = 0; i < count; ++i) {
      if (i != 0) {
        buffer.append(',');
      }

      buffer.append(this.operands[i].getName());
    }

    buffer.append(')');
    return buffer.toString();
  }

  public String describe(ConnectionContext context, int indent) {
    return super.describe(context, indent);
  }

  final boolean isTableValued() {
    return this.definitionBuilder.isTableValued();
  }

  public boolean isSimple() {
    return this.routine.isSimpleRoutine();
  }

  public boolean isSameAs(ParseNode node) {
    if (!(node instanceof FunctionCall)) {
      return false;
    } else {
      FunctionCall other = (FunctionCall)node;
      // Definition and routine are compared by identity. Kind and fallback must also match before
      // super compares the rest.
      if (this.kind == ((ColumnList)node).kind && this.definitionBuilder == other.definitionBuilder && this.routine == other.routine && this.fallback.isSameAs(other.fallback)) {
        return super.isSameAs(node);
      } else {
        return false;
      }
    }
  }

  public Object evaluateFalse(ConnectionContext context, Object data) {
    // When the fallback is not true, the routine is not invoked and data is returned unchanged.
    // Otherwise the call runs with slot 0 set to FALSE, its result is discarded and the state
    // array is returned.
    if (!this.fallback.isTrue(context)) {
      return data;
    } else {
      Object[] state = (Object[])data;
      if (state == null) {
        // A three-slot state array is allocated only when the caller passes null; otherwise the
        // caller's array is reused and overwritten in slot 0.
        state = new Object[3];
      }

      state[0] = Boolean.FALSE;
      this.invoke(context, state);
      return state;
    }
  }

  public Object evaluateTrue(ConnectionContext context, Object data) {
    Object[] state = (Object[])data;
    if (state == null) {
      state = new Object[3];
    }

    state[0] = Boolean.TRUE;
    CallResult result = (CallResult)this.invoke(context, state);
    if (result.isError()) {
      throw result.getError();
    } else {
      return result.getValue();
    }
  }

  public ColumnList getFallback() {
    return this.fallback;
  }

  public boolean hasFallback() {
    // false when the fallback is null or reports itself optional.
    return this.fallback != null && !this.fallback.isOptional();
  }

  public void setParent(ParseNode node) {
    // Replaces the fallback with the given node; a node that is not a ColumnList throws
    // ClassCastException.
    this.fallback = (ColumnList)node;
  }
}
