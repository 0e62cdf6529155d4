/*
 * The four wheel positions; TPMSCursor maps each to its button image.
 */
package com.velrotro.tpms.view;

public enum TirePosition {
	LeftFront, RightFront, LeftBack, RightBack;
}
