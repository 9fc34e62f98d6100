// Stands in for the native exercise library (lgeuhealthexercise) behind UHealthExJNI: plain step,
// time and calorie arithmetic on its inputs. Arguments arrive in the callers' order (UHealthService,
// UHealthManualInputDialog), not the order the native declarations name:
//   getCalorieByStep(walk 1 / run 2, activityType 4 walk / 7 run, steps, 1, age, sex, heightCm, weightKg, 0) -> kcal
//   getTimeByStep(steps, activityType, heightCm, 1) -> minutes;  getStepByTime(minutes, activityType, heightCm, 1) -> steps
// Stride is 0.415 x height walking and 0.65 x height running; speed 5 km/h walking, 10 km/h running;
// energy 0.5 kcal per kg per km walking and 1.0 running. -1 when height (or weight) is not positive.
package com.lge.uhealth.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@Implements(UHealthExJNI.class)
@DoNotInstrument
public class ShadowUHealthExJNI {
	private static boolean running(int activityType) { return activityType == 2 || activityType == 7; }
	private static double strideM(int activityType, int heightCm) { return heightCm * (running(activityType) ? 0.65 : 0.415) / 100; }
	private static double metresPerMin(int activityType) { return (running(activityType) ? 10000 : 5000) / 60.0; }

	@Implementation protected int CInit() { return 0; }
	@Implementation protected int CDeinit() { return 0; }

	@Implementation protected int CGetTimeByStep(int steps, int activityType, int heightCm, int unused) {
		if (heightCm <= 0) return -1;
		return (int) Math.round(steps * strideM(activityType, heightCm) / metresPerMin(activityType));
	}

	@Implementation protected int CGetStepByTime(int minutes, int activityType, int heightCm, int unused) {
		if (heightCm <= 0) return -1;
		return (int) Math.round(minutes * metresPerMin(activityType) / strideM(activityType, heightCm));
	}

	@Implementation protected int CGetCalorieByStep(int activity, int activityType, int steps, int unused, int age, int sex,
			int heightCm, int weightKg, int unused2) {
		if (heightCm <= 0 || weightKg <= 0) return -1;
		double km = steps * strideM(activity, heightCm) / 1000;
		return (int) Math.round(weightKg * km * (running(activity) ? 1.0 : 0.5));
	}
}
