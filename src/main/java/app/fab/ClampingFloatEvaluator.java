/*
 * Interpolates floats for an animator and snaps any result below 0.1 to exactly 0, so values close
 * to zero land on zero.
 */
package app.fab;

import android.animation.FloatEvaluator;
import android.animation.TypeEvaluator;

import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

public class ClampingFloatEvaluator implements TypeEvaluator {
    public FloatEvaluator evaluator = new FloatEvaluator();
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        float evaluatedValue = evaluator.evaluate(fraction, (Float) startValue, (Float) endValue);
        // Example with start 0 and end 1: fraction 0.05 gives 0.05, which becomes 0, while
        // fraction 0.5 stays 0.5. Negative results also become 0.
        if(evaluatedValue < 0.1F) {
            evaluatedValue = 0.0F;
        }

        return evaluatedValue;
    }

    /**
     * The argument is ignored; the evaluator keeps no reference to it.
     */
    public ClampingFloatEvaluator(FloatingActionButtonImpl impl) {
    }
}
