/*
 * Pairs one validation context with one validator tree. validate() runs the tree over that
 * context, and the results are read back from the same context afterwards. Calling validate()
 * twice appends a second set of results rather than replacing the first.
 */
package kd.swc.hcdm.business.validator;

import kd.swc.hcdm.business.validator.bean.ValidateContext;
import kd.swc.hcdm.business.validator.bean.ValidatorTree;

/**
 * Runs a validator tree over a context; the results stay in the context.
 */
public class ValidatorAdapter {

    private final ValidateContext<?> context;

    private final ValidatorTree tree;

    private ValidatorAdapter(ValidateContext<?> context, ValidatorTree tree) {
        this.context = context;
        this.tree = tree;
    }

    public static ValidatorAdapter build(ValidateContext<?> context, ValidatorTree tree) {
        return new ValidatorAdapter(context, tree);
    }

    public void validate() {
        tree.validate(context);
    }

    public ValidateContext<?> getValidateContext() {
        return context;
    }
}
