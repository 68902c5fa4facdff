/*
 * Evaluates the game script once with Rhino into a scope that also offers a log function, then
 * lets Java call the script's top-level functions by name. Every Context.enter is paired with
 * Context.exit in a finally block, because a Rhino context is bound to the current thread.
 */
package com.jalvedex.game;

import android.util.Log;

import com.jalvedex.base.EngineConfig;
import com.jalvedex.utils.LangUtils;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/** Runs the game script with Rhino, interpreted so that it runs on Android too. */
public class GameEngine {
	private final Scriptable scope;

	public GameEngine(String script) {
		Context cx = enter();
		try {
			// The scope is built once and kept, so functions the script defines stay available to
			// later calls.
			scope = cx.initStandardObjects();
			scope.put("log", scope, new BaseFunction() {
				@Override
				public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
					Log.i(EngineConfig.TAG, "script: " + (args.length > 0 ? Context.toString(args[0]) : ""));
					return Context.getUndefinedValue();
				}
			});
			// Script errors throw out of the constructor after the context is exited.
			cx.evaluateString(scope, script, EngineConfig.SCRIPT_NAME, 1, null);
		} finally {
			Context.exit();
		}
	}

	private static Context enter() {
		Context cx = Context.enter();
		// Level -1 selects the interpreter, because Android cannot load the JVM bytecode Rhino
		// would otherwise generate.
		cx.setOptimizationLevel(-1);
		return cx;
	}

	/** Calls the script's function when the script has it; byte[] arguments reach it as strings. */
	public Object call(String function, Object[] args) {
		// A missing name yields Scriptable.NOT_FOUND, which is not a Function, so null is
		// returned.
		Object f = scope.get(function, scope);
		if (!(f instanceof Function))
			return null;
		Context cx = enter();
		try {
			Object[] jsArgs = new Object[args.length];
			for (int i = 0; i < args.length; i++)
				jsArgs[i] = Context.javaToJS(args[i] instanceof byte[] ? LangUtils.utf8_decode((byte[]) args[i]) : args[i], scope);
			return ((Function) f).call(cx, scope, scope, jsArgs);
		} finally {
			Context.exit();
		}
	}
}
