/*
 * Tests the pieces used to evaluate scripts. VariableRef reads values from an EvalContext's
 * variable map, FunctionCall evaluates its argument nodes in order, and ScriptValue converts a
 * value to a boolean, a number or text. StringPool returns one shared instance for equal strings.
 * Each test gets its own ScriptContext with an empty map and its own EvalContext.
 */
package com.ironsource.adqualitysdk.sdk.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScriptNodeTest {
    /**
     * An empty map is enough here because every variable comes from the EvalContext.
     */
    private final ScriptContext context = new ScriptContext(Collections.emptyMap());
    private final EvalContext in = new EvalContext("test", null);

    @Test
    public void variablesEvaluateThroughTheEvalContext() {
        ScriptScope scope = new ScriptScope("count");
        VariableRef count = new VariableRef("count", scope);
        in.getVariables().put("count", 5);
        assertEquals(5, count.resolve(context, in).getValue());
        // A name that isn't set resolves to a ScriptValue holding null instead of failing.
        assertNull(new VariableRef("missing", null).resolve(context, in).getValue());

        // A variable that holds a node resolves on through that node.
        in.getVariables().put("alias", count);
        // "alias" holds the VariableRef for count, so resolving it goes through that node and
        // yields 5.
        assertEquals(5, new VariableRef("alias", null).resolve(context, in).getValue());
    }

    @Test
    public void callArgumentsEvaluateThroughTheContexts() {
        in.getVariables().put("a", 2L);
        in.getVariables().put("b", "x");
        List<ScriptNode> args = Arrays.asList(new VariableRef("a", null), new VariableRef("b", null));
        FunctionCall call = new FunctionCall("f", args, null);
        // The arguments come back as plain values in the order they were declared, and 2L stays a
        // Long.
        assertEquals(Arrays.asList(2L, "x"), call.evaluateArgs(context, in));
    }

    @Test
    public void scriptValuesConvert() {
        assertFalse(new ScriptValue(null).asBoolean());
        assertTrue(new ScriptValue(true).asBoolean());
        // Null, zero of any numeric type and the empty string are false; any other value,
        // including the string "no" and a plain Object, is true.
        assertFalse(new ScriptValue(0).asBoolean());
        assertTrue(new ScriptValue(3L).asBoolean());
        assertFalse(new ScriptValue(0.0d).asBoolean());
        assertFalse(new ScriptValue("").asBoolean());
        assertTrue(new ScriptValue("no").asBoolean());
        assertTrue(new ScriptValue(new Object()).asBoolean());

        assertEquals(7, new ScriptValue(7).asNumber());
        assertEquals(7L, new ScriptValue(7L).asNumber());
        assertEquals(0.5d, new ScriptValue(0.5d).asNumber());
        // A string isn't parsed even if it looks numeric, so asNumber gives null.
        assertNull(new ScriptValue("7").asNumber());

        assertEquals("12", new ScriptValue(12).toString());
        assertEquals("null", new ScriptValue(null).toString());
    }

    @Test
    public void stringPoolInternsAndPayloadIgnoresUnknownCalls() {
        String first = StringPool.internString(new String("pooled"));
        // new String makes two distinct objects, so assertSame can pass only if the pool returned
        // the first instance again.
        assertSame(first, StringPool.internString(new String("pooled")));
        assertNull(new ReportPayload().invoke("unknown", Collections.emptyList(), null));
    }
}
