package kd.swc.hcdm.business.validator.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import kd.bos.entity.validate.ErrorLevel;

/**
 * A check (data to messages) at one level, with checks that run only when it passes.
 */
public class ValidatorTree {

    private final ErrorLevel level;

    private final Function<Object, List<String>> check;

    private final List<ValidatorTree> children = new ArrayList<>();

    public ValidatorTree(ErrorLevel level, Function<Object, List<String>> check) {
        this.level = level;
        this.check = check;
    }

    public ValidatorTree addChild(ValidatorTree child) {
        children.add(child);
        return this;
    }

    /** Runs the check, then the children when it passed. */
    public void validate(ValidateContext<?> context) {
        ValidateResult result = new ValidateResult(level, check.apply(context.getData()));
        context.addResult(result);
        if (result.isSuccess()) {
            children.forEach(child -> child.validate(context));
        }
    }
}
