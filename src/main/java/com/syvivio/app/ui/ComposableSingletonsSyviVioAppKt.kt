package com.syvivio.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds one shared instance per composable lambda that captures nothing. Call sites reuse these
 * instead of building a new lambda on every composition, so a parent can compare by identity and
 * skip a child whose content lambda did not change.
 */
object `ComposableSingletons$SyviVioAppKt` {
    /**
     * The false flag leaves this lambda untracked, so it records no reads of its own. That holds
     * only while its body captures no changing state. The key is the lambda's group identity: two
     * fields sharing a key, or a key that changes, would make the runtime treat the content as a
     * different group.
     */
    @JvmField
    var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-815474168, false, `ComposableSingletons$SyviVioAppKt$1`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * Fields run in text order of their names, not number order. So lambda_10 comes right after
     * lambda_1 and uses class $2, and lambda_2 uses class $12. Match a field to its body by the
     * class named here, not by its suffix.
     */
    @JvmField
    var lambda_10: Function2<Composer, Int, Unit> = composableLambdaInstance(1597020333, false, `ComposableSingletons$SyviVioAppKt$2`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_11: Function2<Composer, Int, Unit> = composableLambdaInstance(729092971, false, `ComposableSingletons$SyviVioAppKt$3`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * A RowScope receiver means this content is only invoked from inside a Row-based slot. The
     * types of the fields and of their getters must stay in step, or the cast at startup fails.
     */
    @JvmField
    var lambda_12: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(134807201, false, `ComposableSingletons$SyviVioAppKt$4`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_13: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-294851105, false, `ComposableSingletons$SyviVioAppKt$5`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_14: Function2<Composer, Int, Unit> = composableLambdaInstance(-169695366, false, `ComposableSingletons$SyviVioAppKt$6`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * This is the only ColumnScope field. Its content expects a Column-based slot.
     */
    @JvmField
    var lambda_15: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(1992545397, false, `ComposableSingletons$SyviVioAppKt$7`.INSTANCE) as Function3<ColumnScope, Composer, Int, Unit>

    /**
     * Both LazyItemScope fields serve as item content in a lazy list. They are invoked once per
     * item composed, so sharing one instance avoids a new allocation per item.
     */
    @JvmField
    var lambda_16: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-952813580, false, `ComposableSingletons$SyviVioAppKt$8`.INSTANCE) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_17: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1493821455, false, `ComposableSingletons$SyviVioAppKt$9`.INSTANCE) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_18: Function2<Composer, Int, Unit> = composableLambdaInstance(-765149698, false, `ComposableSingletons$SyviVioAppKt$10`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_19: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-428494058, false, `ComposableSingletons$SyviVioAppKt$11`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(-1872198969, false, `ComposableSingletons$SyviVioAppKt$12`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_20: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1480008601, false, `ComposableSingletons$SyviVioAppKt$13`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_21: Function2<Composer, Int, Unit> = composableLambdaInstance(-1425986129, false, `ComposableSingletons$SyviVioAppKt$14`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_22: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-74913272, false, `ComposableSingletons$SyviVioAppKt$15`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_23: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(2084170822, false, `ComposableSingletons$SyviVioAppKt$16`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_24: Function2<Composer, Int, Unit> = composableLambdaInstance(355931489, false, `ComposableSingletons$SyviVioAppKt$17`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_25: Function2<Composer, Int, Unit> = composableLambdaInstance(-89931758, false, `ComposableSingletons$SyviVioAppKt$18`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_26: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(924507485, false, `ComposableSingletons$SyviVioAppKt$19`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_27: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2062310260, false, `ComposableSingletons$SyviVioAppKt$20`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_28: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(2120748814, false, `ComposableSingletons$SyviVioAppKt$21`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_29: Function2<Composer, Int, Unit> = composableLambdaInstance(392439251, false, `ComposableSingletons$SyviVioAppKt$22`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(-1658581883, false, `ComposableSingletons$SyviVioAppKt$23`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_30: Function2<Composer, Int, Unit> = composableLambdaInstance(-1810998508, false, `ComposableSingletons$SyviVioAppKt$24`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_31: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1062673369, false, `ComposableSingletons$SyviVioAppKt$25`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_32: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1174581591, false, `ComposableSingletons$SyviVioAppKt$26`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_33: Function2<Composer, Int, Unit> = composableLambdaInstance(1392076142, false, `ComposableSingletons$SyviVioAppKt$27`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_34: Function2<Composer, Int, Unit> = composableLambdaInstance(-811361617, false, `ComposableSingletons$SyviVioAppKt$28`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_35: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1783322137, false, `ComposableSingletons$SyviVioAppKt$29`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_36: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-891281531, false, `ComposableSingletons$SyviVioAppKt$30`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_37: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1501320649, false, `ComposableSingletons$SyviVioAppKt$31`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_38: Function2<Composer, Int, Unit> = composableLambdaInstance(-179814152, false, `ComposableSingletons$SyviVioAppKt$32`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_39: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1791475887, false, `ComposableSingletons$SyviVioAppKt$33`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(-1670341771, false, `ComposableSingletons$SyviVioAppKt$34`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_40: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1149137620, false, `ComposableSingletons$SyviVioAppKt$35`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_41: Function2<Composer, Int, Unit> = composableLambdaInstance(36442949, false, `ComposableSingletons$SyviVioAppKt$36`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_42: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(2112780116, false, `ComposableSingletons$SyviVioAppKt$37`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_43: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1272813190, false, `ComposableSingletons$SyviVioAppKt$38`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_44: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(2134617347, false, `ComposableSingletons$SyviVioAppKt$39`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_45: Function2<Composer, Int, Unit> = composableLambdaInstance(277126238, false, `ComposableSingletons$SyviVioAppKt$40`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_46: Function2<Composer, Int, Unit> = composableLambdaInstance(-585798099, false, `ComposableSingletons$SyviVioAppKt$41`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(550392371, false, `ComposableSingletons$SyviVioAppKt$42`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(-1874608916, false, `ComposableSingletons$SyviVioAppKt$43`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_7: Function2<Composer, Int, Unit> = composableLambdaInstance(1947122730, false, `ComposableSingletons$SyviVioAppKt$44`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_8: Function2<Composer, Int, Unit> = composableLambdaInstance(1461143112, false, `ComposableSingletons$SyviVioAppKt$45`.INSTANCE) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_9: Function2<Composer, Int, Unit> = composableLambdaInstance(1674760198, false, `ComposableSingletons$SyviVioAppKt$46`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * Getters return the field as it stands now, with no copy and no lazy set-up. The name suffix
     * is part of what callers bind to, so renaming a getter breaks them.
     */
    fun `getLambda_1$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_1;
    }

    fun `getLambda_10$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_10;
    }

    fun `getLambda_11$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_11;
    }

    fun `getLambda_12$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_12;
    }

    fun `getLambda_13$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_13;
    }

    fun `getLambda_14$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_14;
    }

    fun `getLambda_15$app_storeRelease`(): Function3<ColumnScope, Composer, Int, Unit> {
        return lambda_15;
    }

    fun `getLambda_16$app_storeRelease`(): Function3<LazyItemScope, Composer, Int, Unit> {
        return lambda_16;
    }

    fun `getLambda_17$app_storeRelease`(): Function3<LazyItemScope, Composer, Int, Unit> {
        return lambda_17;
    }

    fun `getLambda_18$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_18;
    }

    fun `getLambda_19$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_19;
    }

    fun `getLambda_2$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_2;
    }

    fun `getLambda_20$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_20;
    }

    fun `getLambda_21$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_21;
    }

    fun `getLambda_22$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_22;
    }

    fun `getLambda_23$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_23;
    }

    fun `getLambda_24$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_24;
    }

    fun `getLambda_25$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_25;
    }

    fun `getLambda_26$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_26;
    }

    fun `getLambda_27$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_27;
    }

    fun `getLambda_28$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_28;
    }

    fun `getLambda_29$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_29;
    }

    fun `getLambda_3$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_3;
    }

    fun `getLambda_30$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_30;
    }

    fun `getLambda_31$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_31;
    }

    fun `getLambda_32$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_32;
    }

    fun `getLambda_33$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_33;
    }

    fun `getLambda_34$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_34;
    }

    fun `getLambda_35$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_35;
    }

    fun `getLambda_36$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_36;
    }

    fun `getLambda_37$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_37;
    }

    fun `getLambda_38$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_38;
    }

    fun `getLambda_39$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_39;
    }

    fun `getLambda_4$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_4;
    }

    fun `getLambda_40$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_40;
    }

    fun `getLambda_41$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_41;
    }

    fun `getLambda_42$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_42;
    }

    fun `getLambda_43$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_43;
    }

    fun `getLambda_44$app_storeRelease`(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_44;
    }

    fun `getLambda_45$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_45;
    }

    fun `getLambda_46$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_46;
    }

    fun `getLambda_5$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_5;
    }

    fun `getLambda_6$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_6;
    }

    fun `getLambda_7$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_7;
    }

    fun `getLambda_8$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_8;
    }

    fun `getLambda_9$app_storeRelease`(): Function2<Composer, Int, Unit> {
        return lambda_9;
    }
}
