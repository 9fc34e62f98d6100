package com.wellevel.smarthealth.exercise;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * The views of one DiagnosisResultAdapter row (group title or measured item), kept in the row's tag.
 */
class ResultViewHolder
{
    final DiagnosisResultAdapter owner;

    TextView itemName, firstMeasure, beforeMeasure, thisMeasure, averageValue, growth, unitText, resultTitle;
    ImageView growthUpImage, growthDownImage, openButton, closeButton;
    RatingBar ratingBar;

    ResultViewHolder(DiagnosisResultAdapter adapter) {
        owner = adapter;
    }
}
