package oracle.aurora.java.eval;

import java.util.Hashtable;

import oracle.aurora.java.mop.InvokeMethod;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.ObjectExpression;

class InvokeMethodCache {
    /**
     * CallTable object Cache
     * The table is arranged by keys, one for each method and the values
     * are tables which are indexed by the method's "arity".
     **/ 
    static Hashtable methodCallCache = new Hashtable();
    /**
     * Slots for arities 0 to 4 give five entries, matching the per-name arrays below.
     */
    static final int MAX_CACHE_ARITY = 5;

    static Expression callMethod(EvalWalker w,
				 MethodExpression methodCall) {
	Identifier name = key(methodCall);
	Expression self = methodCall.getRight();
	Expression[] args = methodCall.getArgs();
	int arity = args.length;
	    
	// Try cache here and if found, use cached method
	if (self == null || arity > 4) {
	    return null;
	}
	{
	    Object tmp = methodCallCache.get(name);
	    if (tmp == null) {
		return null;
	    }
	    // Each name maps to a five-slot array indexed by argument count.
	    Object calltable =  ((Object[])tmp)[arity];
	    if (calltable == null) {
		return null;
	    }
	    switch(arity) {
	    case 0: return ((CallTable0) calltable).funcall(self);
	    case 1: return ((CallTable1) calltable).funcall(self,args[0]);
	    case 2: return ((CallTable2) calltable).funcall(self,args[0],args[1]);
	    case 3: return ((CallTable3) calltable).funcall(self,args[0],args[1],args[2]);
	    case 4: return ((CallTable4) calltable).funcall(self,args[0],args[1],args[2],args[3]);
	    }
	    // Unreachable for arities 0 to 4 but required by the compiler.
	    return null;
	}
    }
    
    /**
     * The method's name; for a call through a class's name, that name qualifies it, since the
     * driver of a static call is made for its class.
     */
    static Identifier key(MethodExpression methodCall) {
	Expression self = methodCall.getRight();
	if (self instanceof IdentifierExpression) {
	    return Identifier.lookup(((IdentifierExpression)self).getId(), methodCall.getId());
	}
	return methodCall.getId();
    }

    /**
     * Callers must keep arity within 0 to 4; a larger arity would index past the five-slot array.
     */
    static void encacheCallDriver(EvalWalker w,
				  MethodExpression methodCall,InvokeMethod dm){
	Identifier name = key(methodCall);
	dm.getMethod();
	Expression selfExp = methodCall.getRight();
	Expression[] args = methodCall.getArgs();
	int arity = args.length;
	Object realSelf = selfExp;
	// A literal object receiver is unwrapped to its value for building the invoker.
	if(selfExp != null && selfExp instanceof ObjectExpression)
	    realSelf = ((ObjectExpression) selfExp).getValue();
	
	CallTableGenericFunction tmp = null;
	Object o = methodCallCache.get(name);
	Object[] a;
	if (o == null) {  // cache is empty
	    a = new Object[5]; // one slot per arity
	    methodCallCache.put(name,a);
	} else {
	    a = (Object[]) o;
	}
	// Now look for the correct calltable class in cache by arity
	if (a[arity] == null) {
	    // we do NOT already have a calltable for this 
	    // self.methodname(args) form, so create a new one for cache
	    switch(arity) {
	    case 0: tmp = new CallTable0();
		break;
	    case 1: tmp = new CallTable1();
		break;
	    case 2: tmp = new CallTable2();
		break;
	    case 3: tmp = new CallTable3();
		break;
	    case 4: tmp = new CallTable4();
		break;
	    default: tmp = null;
		break;
	    }
	    // Once set, a slot keeps its call table, and later methods of the same name and arity are
	    // added to it.
	    a[arity]=  tmp;
	}
	DynamicMethod dmm = w.buildInvoker(dm,methodCall.getId(),realSelf,args);
	if (State.DEBUG)
	    System.out.println("-- adding  dm: "+dmm+"to:"+a[arity]);
	((CallTableGenericFunction)a[arity]).addMethod(methodCall.getRight(),
						       methodCall.getArgs(),
						       dmm);
    }

}
