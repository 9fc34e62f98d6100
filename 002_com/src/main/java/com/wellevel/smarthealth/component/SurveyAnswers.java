package com.wellevel.smarthealth.component;

/**
 * Holds the six answers of one survey. Every answer is null until it is assigned.
 * One survey row: answer1 question number, answer2 question (or title) text, answer3 option
 * number, answer4 option text, answer5 the option chosen, answer6 the multi-select flag.
 */
public class SurveyAnswers {

		final UhealthComponentSurveyActivity surveyActivity;
		public String answer1;
		public String answer2;
		public String answer3;
		public String answer4;
		public String answer5;
		public String answer6;
		

		public SurveyAnswers(UhealthComponentSurveyActivity surveyActivity) {
			this.surveyActivity = surveyActivity;
			this.answer1 = null;
			this.answer2 = null;
			this.answer3 = null;
			this.answer4 = null;
			this.answer5 = null;
			this.answer6 = null;
				
		}
}
