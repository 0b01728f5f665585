/*
 * Gathers one ready-made instance of each listed functor class under a short upper-case name, so
 * criteria code can write SQLFunctors.ABS or SQLFunctors.COUNT_DISTINCT instead of reaching into
 * each functor class. Every constant copies a static field of its own functor type, so it is the
 * same object as that field, not a new instance. Five types (AVG, COUNT, MAX, MIN, SUM) appear
 * twice, once bound to ALL_INSTANCE and once to DISTINCT_INSTANCE. Every other type is bound to
 * DEFAULT_INSTANCE.
 */
package com.norvono.core.sql;

import com.norvono.core.sql.functor.SQLabsFunctor;
import com.norvono.core.sql.functor.SQLacosFunctor;
import com.norvono.core.sql.functor.SQLasinFunctor;
import com.norvono.core.sql.functor.SQLatan2Functor;
import com.norvono.core.sql.functor.SQLatanFunctor;
import com.norvono.core.sql.functor.SQLavgFunctor;
import com.norvono.core.sql.functor.SQLconcatFunctor;
import com.norvono.core.sql.functor.SQLcosFunctor;
import com.norvono.core.sql.functor.SQLcotFunctor;
import com.norvono.core.sql.functor.SQLcountFunctor;
import com.norvono.core.sql.functor.SQLdayOfMonthFunctor;
import com.norvono.core.sql.functor.SQLdayOfWeekFunctor;
import com.norvono.core.sql.functor.SQLdayOfYearFunctor;
import com.norvono.core.sql.functor.SQLexpFunctor;
import com.norvono.core.sql.functor.SQLfloorFunctor;
import com.norvono.core.sql.functor.SQLhourFunctor;
import com.norvono.core.sql.functor.SQLifNullFunctor;
import com.norvono.core.sql.functor.SQLifThenElseFunctor;
import com.norvono.core.sql.functor.SQLlcaseFunctor;
import com.norvono.core.sql.functor.SQLleftFunctor;
import com.norvono.core.sql.functor.SQLlengthFunctor;
import com.norvono.core.sql.functor.SQLlog10Functor;
import com.norvono.core.sql.functor.SQLlogFunctor;
import com.norvono.core.sql.functor.SQLltrimFunctor;
import com.norvono.core.sql.functor.SQLmaxFunctor;
import com.norvono.core.sql.functor.SQLminFunctor;
import com.norvono.core.sql.functor.SQLminuteFunctor;
import com.norvono.core.sql.functor.SQLmodFunctor;
import com.norvono.core.sql.functor.SQLmonthFunctor;
import com.norvono.core.sql.functor.SQLpowerFunctor;
import com.norvono.core.sql.functor.SQLquarterFunctor;
import com.norvono.core.sql.functor.SQLreplaceFunctor;
import com.norvono.core.sql.functor.SQLrightFunctor;
import com.norvono.core.sql.functor.SQLroundFunctor;
import com.norvono.core.sql.functor.SQLrtrimFunctor;
import com.norvono.core.sql.functor.SQLsecondFunctor;
import com.norvono.core.sql.functor.SQLsinFunctor;
import com.norvono.core.sql.functor.SQLsqrtFunctor;
import com.norvono.core.sql.functor.SQLsumFunctor;
import com.norvono.core.sql.functor.SQLtanFunctor;
import com.norvono.core.sql.functor.SQLtruncateFunctor;
import com.norvono.core.sql.functor.SQLucaseFunctor;
import com.norvono.core.sql.functor.SQLweekFunctor;
import com.norvono.core.sql.functor.SQLyearFunctor;

/**
 * This interface exposes many of the defined SQL functors.
 * This is handy when creating criteria to ensure that the
 * names of the different functors are correct.
 */
public interface SQLFunctors {

    /**
     * Interface fields are implicitly public, static and final, so these modifiers are redundant,
     * and any class implementing SQLFunctors can use ABS without qualification.
     */
    public static final SQLabsFunctor ABS = SQLabsFunctor.DEFAULT_INSTANCE;

    public static final SQLacosFunctor ACOS = SQLacosFunctor.DEFAULT_INSTANCE;

    public static final SQLasinFunctor ASIN = SQLasinFunctor.DEFAULT_INSTANCE;

    /**
     * ATAN2 is declared before ATAN, following class-name order; the two have different functor
     * types, so one cannot be assigned where the other is expected.
     */
    public static final SQLatan2Functor ATAN2 = SQLatan2Functor.DEFAULT_INSTANCE;

    public static final SQLatanFunctor ATAN = SQLatanFunctor.DEFAULT_INSTANCE;

    /**
     * AVG and AVG_DISTINCT share the type SQLavgFunctor and differ only in the static instance
     * they take, ALL_INSTANCE versus DISTINCT_INSTANCE, so code can switch between them without a
     * cast.
     */
    public static final SQLavgFunctor AVG = SQLavgFunctor.ALL_INSTANCE;

    public static final SQLavgFunctor AVG_DISTINCT = SQLavgFunctor.DISTINCT_INSTANCE;

    public static final SQLconcatFunctor CONCAT = SQLconcatFunctor.DEFAULT_INSTANCE;

    public static final SQLcosFunctor COS = SQLcosFunctor.DEFAULT_INSTANCE;

    public static final SQLcotFunctor COT = SQLcotFunctor.DEFAULT_INSTANCE;

    /**
     * COUNT follows the AVG pattern, with ALL_INSTANCE here and DISTINCT_INSTANCE on the next
     * constant.
     */
    public static final SQLcountFunctor COUNT = SQLcountFunctor.ALL_INSTANCE;

    public static final SQLcountFunctor COUNT_DISTINCT = SQLcountFunctor.DISTINCT_INSTANCE;

    public static final SQLdayOfMonthFunctor DAY_OF_MONTH = SQLdayOfMonthFunctor.DEFAULT_INSTANCE;

    public static final SQLdayOfWeekFunctor DAY_OF_WEEK = SQLdayOfWeekFunctor.DEFAULT_INSTANCE;

    public static final SQLdayOfYearFunctor DAY_OF_YEAR = SQLdayOfYearFunctor.DEFAULT_INSTANCE;

    public static final SQLexpFunctor EXP = SQLexpFunctor.DEFAULT_INSTANCE;

    public static final SQLfloorFunctor FLOOR = SQLfloorFunctor.DEFAULT_INSTANCE;

    public static final SQLhourFunctor HOUR = SQLhourFunctor.DEFAULT_INSTANCE;

    /**
     * IF_NULL and IF_THEN_ELSE come from separate functor classes, each bound to its own
     * DEFAULT_INSTANCE.
     */
    public static final SQLifNullFunctor IF_NULL = SQLifNullFunctor.DEFAULT_INSTANCE;

    public static final SQLifThenElseFunctor IF_THEN_ELSE = SQLifThenElseFunctor.DEFAULT_INSTANCE;

    public static final SQLlcaseFunctor LCASE = SQLlcaseFunctor.DEFAULT_INSTANCE;

    public static final SQLleftFunctor LEFT = SQLleftFunctor.DEFAULT_INSTANCE;

    public static final SQLlengthFunctor LENGTH = SQLlengthFunctor.DEFAULT_INSTANCE;

    /**
     * LOG10 precedes LOG, the same class-name ordering used for ATAN2 and ATAN.
     */
    public static final SQLlog10Functor LOG10 = SQLlog10Functor.DEFAULT_INSTANCE;

    public static final SQLlogFunctor LOG = SQLlogFunctor.DEFAULT_INSTANCE;

    public static final SQLltrimFunctor LTRIM = SQLltrimFunctor.DEFAULT_INSTANCE;

    /**
     * MAX here and MIN below each have a DISTINCT partner taken from the same class.
     */
    public static final SQLmaxFunctor MAX = SQLmaxFunctor.ALL_INSTANCE;

    public static final SQLmaxFunctor MAX_DISTINCT = SQLmaxFunctor.DISTINCT_INSTANCE;

    public static final SQLminFunctor MIN = SQLminFunctor.ALL_INSTANCE;

    public static final SQLminFunctor MIN_DISTINCT = SQLminFunctor.DISTINCT_INSTANCE;

    public static final SQLminuteFunctor MINUTE = SQLminuteFunctor.DEFAULT_INSTANCE;

    public static final SQLmodFunctor MOD = SQLmodFunctor.DEFAULT_INSTANCE;

    public static final SQLmonthFunctor MONTH = SQLmonthFunctor.DEFAULT_INSTANCE;

    public static final SQLpowerFunctor POWER = SQLpowerFunctor.DEFAULT_INSTANCE;

    public static final SQLquarterFunctor QUARTER = SQLquarterFunctor.DEFAULT_INSTANCE;

    public static final SQLreplaceFunctor REPLACE = SQLreplaceFunctor.DEFAULT_INSTANCE;

    public static final SQLrightFunctor RIGHT = SQLrightFunctor.DEFAULT_INSTANCE;

    public static final SQLroundFunctor ROUND = SQLroundFunctor.DEFAULT_INSTANCE;

    public static final SQLrtrimFunctor RTRIM = SQLrtrimFunctor.DEFAULT_INSTANCE;

    public static final SQLsecondFunctor SECOND = SQLsecondFunctor.DEFAULT_INSTANCE;

    public static final SQLsinFunctor SIN = SQLsinFunctor.DEFAULT_INSTANCE;

    public static final SQLsqrtFunctor SQRT = SQLsqrtFunctor.DEFAULT_INSTANCE;

    /**
     * SUM_DISTINCT completes the fifth ALL/DISTINCT pair; every constant after it uses
     * DEFAULT_INSTANCE.
     */
    public static final SQLsumFunctor SUM = SQLsumFunctor.ALL_INSTANCE;

    public static final SQLsumFunctor SUM_DISTINCT = SQLsumFunctor.DISTINCT_INSTANCE;

    public static final SQLtanFunctor TAN = SQLtanFunctor.DEFAULT_INSTANCE;

    public static final SQLtruncateFunctor TRUNCATE = SQLtruncateFunctor.DEFAULT_INSTANCE;

    public static final SQLucaseFunctor UCASE = SQLucaseFunctor.DEFAULT_INSTANCE;

    public static final SQLweekFunctor WEEK = SQLweekFunctor.DEFAULT_INSTANCE;

    /**
     * The values are captured when SQLFunctors is initialized, so each constant holds whatever its
     * functor class's static field held at that moment.
     */
    public static final SQLyearFunctor YEAR = SQLyearFunctor.DEFAULT_INSTANCE;

} // end SQLFunctors
