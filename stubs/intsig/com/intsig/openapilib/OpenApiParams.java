/*
 * Stand-in for the card-scanning SDK's request settings, written for this project: recognition
 * language, whether to return the cropped image and whether to save the card.
 */
package com.intsig.openapilib;

public class OpenApiParams {

	private String mRecognizeLanguage;
	private boolean mReturnCropImage;
	private boolean mSaveCard;

	public void setRecognizeLanguage(String language) {
		mRecognizeLanguage = language;
	}

	public String getRecognizeLanguage() {
		return mRecognizeLanguage;
	}

	public void setReturnCropImage(boolean returnCropImage) {
		mReturnCropImage = returnCropImage;
	}

	public boolean getReturnCropImage() {
		return mReturnCropImage;
	}

	public void setSaveCard(boolean saveCard) {
		mSaveCard = saveCard;
	}

	public boolean getSaveCard() {
		return mSaveCard;
	}
}
