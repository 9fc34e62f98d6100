/*
 * Exposes a native exercise library to Java by loading it once when the class initializes and
 * declaring its entry points as native methods. Each public method passes its arguments unchanged
 * to the matching native call and returns that call's int result, so any meaning of the results is
 * set on the native side.
 */
package com.lge.uhealth.jni;

public class UHealthExJNI {
	private static final String T = "LGE EXERCISE";
	private static final boolean D = true;

	private static final String LIB_NAME = "lgeuhealthexercise";

	static {
		// Runs once, when the class is first initialized; if the library cannot be found or
		// linked, this throws UnsatisfiedLinkError and no method of the class can be used.
		System.loadLibrary(LIB_NAME);
	}

	/**
	 * These native declarations are bound by name to functions in the library loaded above, so
	 * renaming one here breaks the link at call time.
	 */
	public native int CInit();
	public native int CDeinit();
	public native int CGetStepByTime(int model_no, int time, int kcal_req, int min_step);
	public native int CGetTimeByStep(int model_no, int step, int kcal_req, int min_step);
	public native int CGetCalorieByExercise(int exercise_id, int model_no, int height_cm, int weight_kg,
			int duration_100ms, int gender, int age, int steps_min, int kcal_req);
	public native int CGetCalorieByStep(int model_no, int height_cm, int weight_kg, int step_cnt,
			int duration_100ms, int gender, int age, int min_step, int kcal_req);

	/**
	 * The wrapper adds no checking or state of its own.
	 */
	public int init()
	{
		return 	CInit();
	}

	public int deinit()
	{
		return CDeinit();
	}

	public int getStepByTime(int model_no, int time, int kcal_req, int min_step)
	{
		return CGetStepByTime(model_no, time, kcal_req, min_step);
	}

	public int getTimeByStep(int model_no, int step, int kcal_req, int min_step)
	{
		return CGetTimeByStep(model_no,step, kcal_req, min_step);
	}

	public int getCalorieByExercise(int exercise_id, int model_no, int height_cm, int weight_kg,
			int duration_100ms, int gender, int age, int steps_min, int kcal_req)
	{
		return CGetCalorieByExercise(exercise_id, model_no, height_cm, weight_kg, duration_100ms, gender, age, steps_min, kcal_req);
	}
	public int getCalorieByStep(int model_no, int height_cm, int weight_kg, int step_cnt, int duration_100ms, int gender, int age, int min_step, int kcal_req)
	{
		return CGetCalorieByStep(model_no, height_cm, weight_kg, step_cnt, duration_100ms, gender, age, min_step, kcal_req);
	}


}
