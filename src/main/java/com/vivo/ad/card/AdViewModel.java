/*
 * Holds the display settings and content for one ad card as plain mutable fields, filled through
 * setters and read back by NormalAppAdCard while it builds and fills its views. No getter or
 * setter checks or copies its value, so fields that are never set keep Java defaults: false, 0 or
 * null.
 */
package com.vivo.ad.card;

import android.graphics.Bitmap;

public class AdViewModel {
    private boolean hasLabel;

    private String labelTitle;

    private String labelSubtitle;

    private String labelText;

    /**
     * NormalAppAdCard treats 20 as a special style: it shows the icon, title and description
     * column and gives the button a state-list background. Any other value shows the plain cover
     * image and a single background drawable.
     */
    private int buttonStyle;

    /**
     * NormalAppAdCard hides its action button when this is 6 and the card is image-only or
     * interactive.
     */
    private int templateType;

    private String title;

    private String description;

    /**
     * Only matters when interactive is also true; then NormalAppAdCard forces the
     * applyButtonBackground drawable onto the button.
     */
    private boolean showButton;

    private boolean interactive;

    /**
     * NormalAppAdCard reads this only when the device reports the package as installed, to choose
     * between two button backgrounds.
     */
    private boolean installed;

    /**
     * Either this or interactive selects the cover layout in NormalAppAdCard instead of the
     * full-size background image.
     */
    private boolean imageOnly;

    private Bitmap image;

    private Bitmap icon;

    public void setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setLabelTitle(String labelTitle) {
        this.labelTitle = labelTitle;
    }

    public String getLabelSubtitle() {
        return labelSubtitle;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public boolean isImageOnly() {
        return imageOnly;
    }


    public Bitmap getImage() {
        return image;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getDescription() {
        return description;
    }


    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
    }

    public boolean isInstalled() {
        return installed;
    }


    public String getTitle() {
        return title;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public boolean hasLabel() {
        return hasLabel;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public boolean isShowButton() {
        return showButton;
    }

    public String getLabelTitle() {
        return labelTitle;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public int getButtonStyle() {
        return buttonStyle;
    }

    public void setLabelSubtitle(String labelSubtitle) {
        this.labelSubtitle = labelSubtitle;
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageOnly(boolean imageOnly) {
        this.imageOnly = imageOnly;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
