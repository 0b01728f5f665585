/*
 * Declares the dialect-specific pieces of SQL text that statement building needs: whether each
 * statement kind accepts a table alias, scalar string, numeric, time and miscellaneous functions,
 * aggregates, temporal literals and the text for a join type. Every function takes its operands as
 * strings and returns a string, so calls nest, the result of one serving as an operand of the
 * next. Each method declares UnsupportedOperationException, so an implementation may refuse any
 * construct its dialect lacks, and a caller must be ready for that on any call. The interface is
 * Serializable, so an implementation can be serialized along with an object that holds it.
 */
package com.norvono.core.sql.translate;

import com.norvono.core.sql.SQLJoinType;
import com.norvono.core.time.TimeOfDay;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface SQLTranslator extends Serializable {
	/**
	 * The four alias flags are separate because a dialect may accept a table alias in one
	 * statement kind and reject it in another; a caller should check the flag for the statement
	 * kind it is building before writing an alias.
	 */
	public boolean isSelectTableAliasAllowed();
	public boolean isInsertTableAliasAllowed();
	public boolean isUpdateTableAliasAllowed();
	public boolean isDeleteTableAliasAllowed();

	// String functions
	public String ucase(String str) throws UnsupportedOperationException;
	public String lcase(String str) throws UnsupportedOperationException;
	/**
	 * Paired overloads, like left and right here, take the second operand either as an int, a
	 * fixed value known when the text is built, or as a string in the same form as the other
	 * operands, which lets a column or another call's result supply it; mod, power, round,
	 * truncate and the interval methods follow the same split.
	 */
	public String left(String str, int count) throws UnsupportedOperationException;
	public String left(String str, String count) throws UnsupportedOperationException;
	public String right(String str, int count) throws UnsupportedOperationException;
	public String right(String str, String count) throws UnsupportedOperationException;
	public String ltrim(String str) throws UnsupportedOperationException;
	public String rtrim(String str) throws UnsupportedOperationException;
	public String concat(String first, String second) throws UnsupportedOperationException;
	public String length(String str) throws UnsupportedOperationException;
	public String replace(String str, String findVal, String replaceVal) throws UnsupportedOperationException;

	// Number functions
	public String abs(String value) throws UnsupportedOperationException;
	public String acos(String value) throws UnsupportedOperationException;
	public String asin(String value) throws UnsupportedOperationException;
	public String atan(String value) throws UnsupportedOperationException;
	public String atan2(String first, String second) throws UnsupportedOperationException;
	public String cos(String value) throws UnsupportedOperationException;
	public String cot(String value) throws UnsupportedOperationException;
	public String exp(String value) throws UnsupportedOperationException;
	public String floor(String value) throws UnsupportedOperationException;
	public String log(String value) throws UnsupportedOperationException;
	public String log10(String value) throws UnsupportedOperationException;
	public String mod(String value, int mod) throws UnsupportedOperationException;
	public String mod(String value, String mod) throws UnsupportedOperationException;
	public String pi() throws UnsupportedOperationException;
	public String power(String value, int exp) throws UnsupportedOperationException;
	public String power(String value, String exp) throws UnsupportedOperationException;
	public String round(String value, int places) throws UnsupportedOperationException;
	public String round(String value, String places) throws UnsupportedOperationException;
	public String sin(String value) throws UnsupportedOperationException;
	public String sqrt(String value) throws UnsupportedOperationException;
	public String tan(String value) throws UnsupportedOperationException;
	public String truncate(String value, int places) throws UnsupportedOperationException;
	public String truncate(String value, String places) throws UnsupportedOperationException;

	// Time functions
	public String now() throws UnsupportedOperationException;
	public String nowUTC() throws UnsupportedOperationException;
	/**
	 * Each interval unit has its own method rather than one method taking a unit, so a dialect can
	 * refuse a single unit, such as weeks, by throwing from that method alone while supporting the
	 * others.
	 */
	public String secondInterval(int interval) throws UnsupportedOperationException;
	public String secondInterval(String interval) throws UnsupportedOperationException;
	public String minuteInterval(int interval) throws UnsupportedOperationException;
	public String minuteInterval(String interval) throws UnsupportedOperationException;
	public String hourInterval(int interval) throws UnsupportedOperationException;
	public String hourInterval(String interval) throws UnsupportedOperationException;
	public String dayInterval(int interval) throws UnsupportedOperationException;
	public String dayInterval(String interval) throws UnsupportedOperationException;
	public String weekInterval(int interval) throws UnsupportedOperationException;
	public String weekInterval(String interval) throws UnsupportedOperationException;
	public String dayOfMonth(String date) throws UnsupportedOperationException;
	public String dayOfWeek(String date) throws UnsupportedOperationException;
	public String dayOfYear(String date) throws UnsupportedOperationException;
	public String hour(String time) throws UnsupportedOperationException;
	public String minute(String time) throws UnsupportedOperationException;
	public String month(String date) throws UnsupportedOperationException;
	public String quarter(String date) throws UnsupportedOperationException;
	public String second(String time) throws UnsupportedOperationException;
	public String week(String date) throws UnsupportedOperationException;
	public String year(String date) throws UnsupportedOperationException;

	// Miscellaneous functions
	public String ifNull(String first, String second) throws UnsupportedOperationException;
	public String ifThenElse(String test, String thenVal, String elseVal) throws UnsupportedOperationException;
	public String user() throws UnsupportedOperationException;

	// Aggregate functions
	public String sum(String value) throws UnsupportedOperationException;
	/**
	 * The boolean overloads choose the distinct form of each aggregate; count() takes no operand
	 * at all, unlike every other aggregate here.
	 */
	public String sum(boolean distinct, String value) throws UnsupportedOperationException;
	public String count() throws UnsupportedOperationException;
	public String count(String value) throws UnsupportedOperationException;
	public String count(boolean distinct, String value) throws UnsupportedOperationException;
	public String avg(String value) throws UnsupportedOperationException;
	public String avg(boolean distinct, String value) throws UnsupportedOperationException;
	public String min(String value) throws UnsupportedOperationException;
	public String min(boolean distinct, String value) throws UnsupportedOperationException;
	public String max(String value) throws UnsupportedOperationException;
	public String max(boolean distinct, String value) throws UnsupportedOperationException;

	// Temporal literals
	public String timeLiteral(int hour, int minute, int second) throws UnsupportedOperationException;
	/**
	 * Literal overloads that take an object declare NullPointerException, marking null as input
	 * they need not accept; the overloads built from int fields have no such case.
	 */
	public String timeLiteral(Time value) throws UnsupportedOperationException, NullPointerException;
	public String timeLiteral(TimeOfDay value) throws UnsupportedOperationException, NullPointerException;
	public String dateLiteral(int year, int month, int day) throws UnsupportedOperationException;
	public String dateLiteral(Date value) throws UnsupportedOperationException, NullPointerException;
	/**
	 * Timestamp seconds come in three forms: whole seconds as int, fractional seconds as double,
	 * and fractional seconds as BigDecimal, which keeps exact decimal digits a double can lose,
	 * since 0.1 has no exact binary form.
	 */
	public String timestampLiteral(int year, int month, int day, int hour, int minute, int second) throws UnsupportedOperationException;
	public String timestampLiteral(int year, int month, int day, int hour, int minute, double secondFraction) throws UnsupportedOperationException;
	public String timestampLiteral(int year, int month, int day, int hour, int minute, BigDecimal secondFraction) throws UnsupportedOperationException;
	/**
	 * The date is given as separate year, month and day fields and the time of day as one
	 * TimeOfDay.
	 */
	public String timestampLiteral(int year, int month, int day, TimeOfDay value) throws UnsupportedOperationException, NullPointerException;
	public String timestampLiteral(Timestamp value) throws UnsupportedOperationException, NullPointerException;

	// Joins
	public String join(SQLJoinType type) throws UnsupportedOperationException, NullPointerException;
}
