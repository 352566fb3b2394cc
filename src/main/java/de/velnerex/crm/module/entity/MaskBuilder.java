/*
 * Builds an entity's form inside a ConstraintLayout from a mask JSON: each group of the mask's
 * first tab becomes column header views plus one field view per mask field that matches attribute
 * metadata. generateMask walks the groups in order and threads an anchor view id (pId) through
 * them, so each group starts below the last view of the one before. A group is laid out either
 * side by side between vertical guidelines or, on phones when a column has a vertical position, as
 * columns stacked in sorted order. The static mIdForColumnTopView is state shared by the group and
 * column methods and is reset per group, and createFieldView picks each field's view class.
 */
package de.velnerex.crm.module.entity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import de.velnerex.crm.R;
import de.velnerex.crm.core.cache.PropertyType;
import de.velnerex.crm.core.command.RetainedFragment;
import de.velnerex.crm.core.level.CursorMainActivity;
import de.velnerex.crm.core.persistence.controller.AttributeContainerLogicController;
import de.velnerex.crm.core.persistence.controller.AttributeMetaDataLogicController;
import de.velnerex.crm.core.persistence.controller.EntityMetaDataLogicController;
import de.velnerex.crm.module.entity.field.FieldBooleanView;
import de.velnerex.crm.module.entity.field.FieldDecimalView;
import de.velnerex.crm.module.entity.field.FieldEntityBoardView;
import de.velnerex.crm.module.entity.field.FieldHtmlView;
import de.velnerex.crm.module.entity.field.FieldImageView;
import de.velnerex.crm.module.entity.field.FieldIntegerView;
import de.velnerex.crm.module.entity.field.FieldLocationView;
import de.velnerex.crm.module.entity.field.FieldLongView;
import de.velnerex.crm.module.entity.field.FieldMailView;
import de.velnerex.crm.module.entity.field.FieldMemoView;
import de.velnerex.crm.module.entity.field.FieldPasswordView;
import de.velnerex.crm.module.entity.field.FieldPhoneView;
import de.velnerex.crm.module.entity.field.FieldSplittedDateTimeView;
import de.velnerex.crm.module.entity.field.FieldSplittedLookupView;
import de.velnerex.crm.module.entity.field.FieldTextView;
import de.velnerex.crm.module.entity.field.FieldUrlView;
import de.velnerex.crm.module.entity.field.IFieldView;
import de.velnerex.crm.module.search.parcelable.WorkSpaceTableModelParcelable;
import de.velnerex.crm.module.session.parcelable.mask.AppMaskColumnParcelable;
import de.velnerex.crm.module.session.parcelable.mask.AppMaskFieldParcelable;
import de.velnerex.crm.module.session.parcelable.mask.AppMaskGroupParcelable;
import de.velnerex.crm.module.session.parcelable.mask.AppMaskParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeMetaDataParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeType;
import de.velnerex.crm.module.session.parcelable.metadata.FieldType;
import de.velnerex.crm.util.Utilities;
import de.velnerex.crm.util.parcelable.ObjectMapperHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class MaskBuilder {

    /**
     * Top anchor shared by every column header of the current side-by-side group; -1 means not yet
     * captured. Being static, it is shared by all calls, and generateGroupViewLayout resets it
     * before each group's columns.
     */
    private static int mIdForColumnTopView = -1;


    /**
     * The modify flag only reaches resolveMask, which picks the mask JSON together with the entity
     * metadata.
     */
    public static void generateMask(final ConstraintLayout parentLayout, final Context context, final WorkSpaceTableModelParcelable workSpaceTableModelParcelable, final boolean modify) {

        // The fragment stored under "RETAINED_FRAGMENT_MAIN" supplies the entity metadata; the
        // cast requires context to be a CursorMainActivity.
        final RetainedFragment retainedFragment =           (RetainedFragment) ((CursorMainActivity) context).
                                                            getSupportFragmentManager().
                                                            findFragmentByTag("RETAINED_FRAGMENT_MAIN");

        final ArrayList<AttributeMetaDataParcelable> attributeMetaDataList = AttributeMetaDataLogicController.resolveAttributeMetaDataListFor(workSpaceTableModelParcelable.entity);

        final String  maskJsonString = EntityMetaDataLogicController.resolveMask(modify, EntityMetaDataLogicController.resolveEntityMetaData(retainedFragment, workSpaceTableModelParcelable.entity));

        // An empty mask string returns before any view is added to the layout.
        if(Utilities.isEmpty(maskJsonString))
            return;

        final AppMaskParcelable appMask = ObjectMapperHelper.INSTANCE.getMappedParcelable(maskJsonString, AppMaskParcelable.class);
        // The first group never reads this 0, because group 0 anchors its first header to the
        // parent's top.
        int pId = 0;

        // Only the first tab's groups are built; each call returns the id the next group attaches
        // below.
        for (int i = 0; i < appMask.tabs.get(0).groups.size(); i++) {
            final AppMaskGroupParcelable appTabGroup = appMask.tabs.get(0).groups.get(i);
            pId = generateGroupViewLayout(workSpaceTableModelParcelable, parentLayout, appTabGroup, context, attributeMetaDataList, i, pId);
        }
    }

    /**
     * Returns the id the next group attaches below: the last column's result when stacked, or the
     * tallest column's last field when side by side.
     */
    private static int generateGroupViewLayout(final WorkSpaceTableModelParcelable workSpaceTableModelParcelable, final ConstraintLayout parentLayout, final AppMaskGroupParcelable appTabGroup,
                                               final Context context, final ArrayList<AttributeMetaDataParcelable> attributeMetaDataList, final int idx, int pId) {
        // Vertical mode sorts the columns in place, so the column indices used below for ids and
        // guidelines follow the sorted order.
        boolean shouldSortVertically = shouldSortColumnsVerticallyIn(appTabGroup, context);

        if(shouldSortVertically) {
            doSortColumnsVerticallyIn(appTabGroup);
        }else {
            ConstraintSet constraintSet = new ConstraintSet();
            // The clone carries over the constraints of views already in the layout; applyTo then
            // adds Guideline views for the new ids, which the column code finds by calling
            // generateViewId with the same "group_column_guideline" key.
            constraintSet.clone(parentLayout);
            int numOfCols = appTabGroup.columns.size();
            float percent = 0;
            // Guidelines sit at cumulative width fractions, and the last column gets none. For
            // example, widths 0.3, 0.3, 0.4 give guidelines at 0.3 and 0.6. A column with width 0
            // gets no width.
            for (int i = 0; i < numOfCols; i++) {
                if (i != numOfCols - 1) {
                    // Guidelines exist for columns 0 to n-2 only; with one column there is none,
                    // and the column code then ends the column at the parent's end.
                    int guideLineViewId = Utilities.generateViewId(idx + "_" + i + "_" + "guideline");
                    constraintSet.create(guideLineViewId, ConstraintSet.VERTICAL_GUIDELINE);
                    percent += appTabGroup.columns.get(i).width;
                    constraintSet.setGuidelinePercent(guideLineViewId, percent);
                }
            }
            constraintSet.applyTo(parentLayout);
        }

        // Ties and all-zero heights give the earliest column; side by side, the next group starts
        // below this tallest column's last field.
        int colIndexOfHighestCol = getColumnIndexOfHighestColumnIn(appTabGroup);
        // Reset so the first column of this group captures the incoming pId as the shared top
        // anchor.
        mIdForColumnTopView = -1;

        int lastId = 0;
        for (int i = 0; i < appTabGroup.columns.size(); i++) {
            AppMaskColumnParcelable column = appTabGroup.columns.get(i);
            // pId is replaced by each column's result: stacked, the next column goes below it;
            // side by side, headers after the first column ignore it and use mIdForColumnTopView.
            pId = generateColumnViewLayout(workSpaceTableModelParcelable, parentLayout, column, shouldSortVertically, context, attributeMetaDataList, idx, i, appTabGroup.columns.size(), pId);
            if(shouldSortVertically){
               lastId = pId;
            }else if(colIndexOfHighestCol == i){
                // The tallest column's last field view, or that column's own result when the last
                // field got no view.
                lastId = resolveIdOfLastFieldInCol(column, parentLayout, pId);
            }

        }

        // A group with no columns returns 0.
        return lastId;
    }

    /**
     * Builds one column as a header TextView followed by its field views chained downward, and
     * returns the id the next column or group attaches below.
     */
    private static int generateColumnViewLayout(final WorkSpaceTableModelParcelable workSpaceTableModelParcelable, final ConstraintLayout parentLayout, final AppMaskColumnParcelable column, final boolean shouldSortVertically,
                                                final Context context, final ArrayList<AttributeMetaDataParcelable> attributeMetaDataList, final int idxG, final int idxC, final int numOfCols, int pId) {

        // Concatenating "" turns a null title into "null", so the id key is always a string; the
        // group and column indices keep keys apart for equal titles.
        final String colTitle = column.title + "";
        final String colTitleWithPrefix = colTitle + idxG + "_" + idxC + "_" + "title";

        final TextView colTitleTextView = new TextView(context);
        colTitleTextView.setId(Utilities.generateViewId(colTitleWithPrefix));
        colTitleTextView.setTextAppearance(context, android.R.style.TextAppearance_Small);

        int padding4 = Utilities.dp2px(context, 4);
        int padding8 = Utilities.dp2px(context, 8);
        int padding16 = Utilities.dp2px(context, 16);

        // Header padding is 8 dp at the sides and bottom and 16 dp on top, to separate it from the
        // views above.
        colTitleTextView.setPadding(padding8, padding16, padding8, padding8);
        colTitleTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_grey_100));
        colTitleTextView.setText(column.title);
        colTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

        // Added before the constraint set is cloned and applied, since applyTo only affects views
        // already in the layout.
        parentLayout.addView(colTitleTextView);

        ConstraintSet colTitleConstraintSet = new ConstraintSet();
        colTitleConstraintSet.clone(parentLayout);
        // Stacked: the header spans the full width; the very first header sits at the parent's top
        // and every other header sits below pId, the previous column's or group's last view.
        if (shouldSortVertically) {
            if (idxG == 0) {
                if (idxC == 0) {
                    colTitleConstraintSet.connect(colTitleTextView.getId(), ConstraintSet.TOP, parentLayout.getId(), ConstraintSet.TOP);
                } else {
                    colTitleConstraintSet.connect(colTitleTextView.getId(), ConstraintSet.TOP, pId, ConstraintSet.BOTTOM);
                }
            } else {
                colTitleConstraintSet.connect(colTitleTextView.getId(), ConstraintSet.TOP, pId, ConstraintSet.BOTTOM);
            }
            colTitleConstraintSet.connect(colTitleTextView.getId(), ConstraintSet.START, parentLayout.getId(), ConstraintSet.START);
            colTitleConstraintSet.connect(colTitleTextView.getId(), ConstraintSet.END, parentLayout.getId(), ConstraintSet.END);

        } else {
            // Side by side: headers of the first group sit at the parent's top; in later groups
            // every header anchors to the id the first column captured from pId, the previous
            // group's result, so all headers of a group line up.
            if (idxG == 0) {
                colTitleConstraintSet.connect(colTitleTextView.getId(), ConstraintSet.TOP, parentLayout.getId(), ConstraintSet.TOP);
            } else {
                if (mIdForColumnTopView == -1) {
                    mIdForColumnTopView = pId;
                }
                colTitleConstraintSet.connect(colTitleTextView.getId(), ConstraintSet.TOP, mIdForColumnTopView, ConstraintSet.BOTTOM);
            }
            // The first column runs from the parent's start to guideline 0, or to the parent's end
            // when the group has one column and so no guideline.
            if (idxC == 0) {
                colTitleConstraintSet.connect(colTitleTextView.getId(), ConstraintSet.START, parentLayout.getId(), ConstraintSet.START);
                View guideLineView = parentLayout.findViewById(Utilities.generateViewId(idxG + "_" + idxC + "_" + "guideline"));
                if (guideLineView != null) {
                    colTitleConstraintSet.connect(colTitleTextView.getId(), ConstraintSet.END, guideLineView.getId(), ConstraintSet.START);
                } else {
                    colTitleConstraintSet.connect(colTitleTextView.getId(), ConstraintSet.END, parentLayout.getId(), ConstraintSet.END);
                }
            } else {
                // Column i starts at guideline i-1 and ends at guideline i, or at the parent's end
                // for the last column; with three columns, column 1 spans guidelines 0 to 1 and
                // column 2 spans guideline 1 to the end.
                View previousGuideLineView = parentLayout.findViewById(Utilities.generateViewId(idxG + "_" + (idxC - 1) + "_" + "guideline"));
                colTitleConstraintSet.connect(colTitleTextView.getId(), ConstraintSet.START, previousGuideLineView.getId(), ConstraintSet.START);

                if (idxC == (numOfCols - 1)) { // Last Column
                    colTitleConstraintSet.connect(colTitleTextView.getId(), ConstraintSet.END, parentLayout.getId(), ConstraintSet.END);
                } else {
                    View guideLineView = parentLayout.findViewById(Utilities.generateViewId(idxG + "_" + idxC + "_" + "guideline"));
                    colTitleConstraintSet.connect(colTitleTextView.getId(), ConstraintSet.END, guideLineView.getId(), ConstraintSet.START);
                }
            }
        }
        // Height 0 replaces WRAP_CONTENT only on a phone, for a column with an empty title and a
        // vertical position other than -1.
        colTitleConstraintSet.constrainHeight(colTitleTextView.getId(), ((Utilities.isEmpty(column.title) && (!Utilities.isTablet(context) && column.verticalPos != -1))) ? 0 : ConstraintSet.WRAP_CONTENT);
        // The view spans between its start and end anchors.
        colTitleConstraintSet.constrainWidth(colTitleTextView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        colTitleConstraintSet.applyTo(parentLayout);

        // Fields chain downward: each field attaches below this id, which starts as the header.
        int unassignedTopAttachView = colTitleTextView.getId();
        // A column without fields returns its header, so the next column or group attaches below
        // it.
        if (column.fields == null || column.fields.size() == 0)
            return unassignedTopAttachView;

        final int fieldCount = column.fields.size();

        for (int idx = 0; idx < fieldCount; idx++) {
            AppMaskFieldParcelable appMaskField = column.fields.get(idx);

            // The first metadata entry whose id equals the field's attribute name is used; an
            // Infoboard field matches the first entry of any kind and then gets fresh empty
            // metadata. A field with no match, or any field when the list is empty, gets no view
            // and leaves the chain unchanged.
            for (AttributeMetaDataParcelable attributeMetaData : attributeMetaDataList) {

                if (attributeMetaData.id.equals(appMaskField.attributeName) || appMaskField._type.equals("Infoboard")) {


                	if(!appMaskField._type.equals("Infoboard")) {
						// Read-only and required flags are recorded per attribute on the workspace
						// model; read-only depends on whether the current entry is new.
						PropertyType.READONLY.put(workSpaceTableModelParcelable, attributeMetaData.id, attributeMetaData.isReadOnly(AttributeContainerLogicController.isNewEntry(workSpaceTableModelParcelable.mContextWorkSpaceResolver.mCurrentEntry)));
						PropertyType.REQUIRED.put(workSpaceTableModelParcelable, attributeMetaData.id, attributeMetaData.required);
					}
					else{
                		attributeMetaData=new AttributeMetaDataParcelable();
					}

                    IFieldView fieldView = MaskBuilder.createFieldView(context, workSpaceTableModelParcelable, appMaskField, attributeMetaData);
                    // Tablets use 16/8 dp and phones 8/4 dp; the first field gets the larger top
                    // and the last field the larger bottom, so a phone's middle field gets 4 dp
                    // top and bottom.
                    final int aLeft = Utilities.isTablet(context) ? padding16 : padding8;
                    final int aTop = (idx == 0) ? (Utilities.isTablet(context) ? padding16 : padding8) : (Utilities.isTablet(context) ? padding8 : padding4);
                    int aRight;
                    if (shouldSortVertically) {
                        aRight = Utilities.isTablet(context) ? padding16 : padding8;
                    } else {
                        // Side by side, only the last column gets right padding, so inner columns
                        // reach their guideline with none.
                        aRight = (idxC != (numOfCols - 1)) ? 0 : (Utilities.isTablet(context) ? padding16 : padding8);
                    }
                    final int aBottom = (idx == (fieldCount - 1)) ? (Utilities.isTablet(context) ? padding16 : padding8) : (Utilities.isTablet(context) ? padding8 : padding4);

                    ((View) fieldView).setPadding(aLeft, aTop, aRight, aBottom);
                    parentLayout.addView((View) fieldView);
                    ConstraintSet fieldViewConstraintSet = new ConstraintSet();
                    fieldViewConstraintSet.clone(parentLayout);

                    // In both modes the field hangs below the previous field or the header; its
                    // horizontal anchors repeat the header's rules, so it takes its column's
                    // width.
                    fieldViewConstraintSet.connect(((View) fieldView).getId(), ConstraintSet.TOP, unassignedTopAttachView, ConstraintSet.BOTTOM);

                    if (shouldSortVertically) {
                        fieldViewConstraintSet.connect(((View) fieldView).getId(), ConstraintSet.START, parentLayout.getId(), ConstraintSet.START);
                        fieldViewConstraintSet.connect(((View) fieldView).getId(), ConstraintSet.END, parentLayout.getId(), ConstraintSet.END);
                    } else {
                        if (idxC == 0) {
                            fieldViewConstraintSet.connect(((View) fieldView).getId(), ConstraintSet.START, parentLayout.getId(), ConstraintSet.START);
                            View guideLineView = parentLayout.findViewById(Utilities.generateViewId(idxG + "_" + idxC + "_" + "guideline"));
                            if (guideLineView != null) {
                                fieldViewConstraintSet.connect(((View) fieldView).getId(), ConstraintSet.END, guideLineView.getId(), ConstraintSet.START);
                            } else {
                                fieldViewConstraintSet.connect(((View) fieldView).getId(), ConstraintSet.END, parentLayout.getId(), ConstraintSet.END);
                            }
                        } else {
                            if (numOfCols > 1) {
                                View previousGuideLineView = parentLayout.findViewById(Utilities.generateViewId(idxG + "_" + (idxC - 1) + "_" + "guideline"));
                                fieldViewConstraintSet.connect(((View) fieldView).getId(), ConstraintSet.START, previousGuideLineView.getId(), ConstraintSet.START);
                                if (idxC == (numOfCols - 1)) { // Last Column
                                    fieldViewConstraintSet.connect(((View) fieldView).getId(), ConstraintSet.END, parentLayout.getId(), ConstraintSet.END);
                                } else {
                                    View guideLineView = parentLayout.findViewById(Utilities.generateViewId(idxG + "_" + idxC + "_" + "guideline"));
                                    fieldViewConstraintSet.connect(((View) fieldView).getId(), ConstraintSet.END, guideLineView.getId(), ConstraintSet.START);
                                }
                            }
                        }
                    }
                    fieldViewConstraintSet.constrainHeight(((View) fieldView).getId(), ConstraintSet.WRAP_CONTENT);
                    fieldViewConstraintSet.constrainWidth(((View) fieldView).getId(), ConstraintSet.MATCH_CONSTRAINT);
                    fieldViewConstraintSet.applyTo(parentLayout);

                    // Stacked, and in the last side-by-side column, the last field is returned so
                    // the next column or group goes below it; other side-by-side columns return
                    // their header, used only as the fallback in resolveIdOfLastFieldInCol.
                    if (idx == (fieldCount - 1)) {
                        return (shouldSortVertically || idxC == (numOfCols - 1)) ? ((View) fieldView).getId() : colTitleTextView.getId();
                    }

                    unassignedTopAttachView = ((View) fieldView).getId();
                    // Stops at the first matching metadata entry, so a duplicate id still yields
                    // one view per field.
                    break;
                }
            }

        }
        // Reached when the last field had no match: the id of the last built field, or of the
        // header.
        return unassignedTopAttachView;
    }

    private static IFieldView createFieldView(final Context context, final WorkSpaceTableModelParcelable workSpace, final AppMaskFieldParcelable appFieldMask, final AttributeMetaDataParcelable attributeMetaData) {
        IFieldView fieldView = null;
        // A mask field type other than DEFAULT wins over the Infoboard marker and the attribute
        // type; FieldType.valueOf throws IllegalArgumentException for an unknown name, and a
        // FieldType without a case here leaves the view null.
        if (appFieldMask.type != null && !appFieldMask.type.equals(FieldType.DEFAULT.name())) {

            switch (FieldType.valueOf(appFieldMask.type)) {
                case LOCATION_FIELD:
                    fieldView = new FieldLocationView(context);
                    break;
                case PHONE_FIELD:

                    PackageManager pm = context.getPackageManager();
                    // Both the call and the phone-state permission must be granted.
                    boolean systemHasPermissionCall = (pm.checkPermission(Manifest.permission.CALL_PHONE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
                                                      &&
                                                      (pm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);

                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                    boolean deviceHasNoTelephony = telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;

                    // Only with both permissions granted and a device reporting no phone type does
                    // the number show as plain text; every other case gets the phone view.
                    if (systemHasPermissionCall && deviceHasNoTelephony) {
                        fieldView = new FieldTextView<>(context);
                    } else {
                        fieldView = new FieldPhoneView(context);
                    }

                    break;
                case MAIL_FIELD:
                    fieldView = new FieldMailView(context);
                    break;
                case URL_FIELD:
                    fieldView = new FieldUrlView(context);
                    break;
                case SIGNATURE_FIELD:
                    fieldView = new FieldImageView(context, FieldType.SIGNATURE_FIELD);
                    break;
                case SIGNATURE_TIMESTAMP_FIELD:
                    fieldView = new FieldImageView(context, FieldType.SIGNATURE_TIMESTAMP_FIELD);
                    break;
            }
        } else if(appFieldMask._type.equals("Infoboard")) {

				// Infoboard fields get a board view built from the mask's title and board IDs
				// rather than from the metadata.
				fieldView = new FieldEntityBoardView(context, appFieldMask.title, appFieldMask.boardIds);

        } else {
            // Without a mask type the attribute type picks the view; AttributeType.valueOf throws
            // for an unknown name, and a known type with no case falls to the plain text view.
            switch (AttributeType.valueOf(attributeMetaData._type)) {
                case JCHECK_BOX:
                    fieldView = new FieldBooleanView(context);
                    break;
                case INTEGER_TEXT_FIELD:
                    fieldView = new FieldIntegerView(context);
                    break;
                case LONG_TEXT_FIELD:
                    fieldView = new FieldLongView(context);
                    break;
                case DECIMAL_FIELD:
                    fieldView = new FieldDecimalView(context);
                    break;
                case DATE_TEXT_FIELD:
                case SPLITTED_DATE_TIME_FIELD:
                    fieldView = new FieldSplittedDateTimeView(context);
                    break;
                case LOOKUP_FIELD:
                    fieldView = new FieldSplittedLookupView(context);
                    break;
                case IMAGE_SELECTION_FIELD:
                    fieldView = new FieldImageView(context, FieldType.DEFAULT);
                    break;
                case HTML_EDITOR:
                    fieldView = new FieldHtmlView(context);
                    break;
                case EDITOR_PANE:
                    fieldView = new FieldMemoView(context);
                    break;
                case PASSWORD_FIELD:
                    fieldView = new FieldPasswordView(context);
                    break;
                case URL_FIELD:
                    fieldView = new FieldUrlView(context);
                    break;
                default:
                    fieldView = new FieldTextView<>(context);
                    break;
            }
        }
        if (attributeMetaData != null) {
            // The mask's type and height factor are copied onto the metadata before it is handed
            // to create.
            attributeMetaData.fieldMaskType = appFieldMask.type;
            attributeMetaData.fieldHeight = appFieldMask.heightFactor;
        }
        // The id comes from the attribute name plus "_view", the same key
        // resolveIdOfLastFieldInCol builds to find a column's last field; the tag holds the
        // attribute name.
        if (fieldView != null) {
            fieldView.create(attributeMetaData, workSpace);
            ((View) fieldView).setTag(appFieldMask.attributeName);
            ((View) fieldView).setId(Utilities.generateViewId(appFieldMask.attributeName + "_view"));
        }

        return fieldView;
    }

    /**
     * The id of the column's last field view; pId, the last view the column built, when that
     * field has no view.
     */
    private static int resolveIdOfLastFieldInCol(AppMaskColumnParcelable appMaskColumn, ConstraintLayout parentLayout, int pId) {
        if (appMaskColumn.fields == null || appMaskColumn.fields.isEmpty())
            return pId;
        final AppMaskFieldParcelable fieldOfLastRowInCol = appMaskColumn.fields.get(appMaskColumn.fields.size() - 1);
        final int id = Utilities.generateViewId(fieldOfLastRowInCol.attributeName + "_view");
        return parentLayout.findViewById(id) != null ? id : pId;
    }


    /**
     * Sums the heightFactor of each column's fields; only a strictly greater sum replaces the
     * current best, so sums 2, 3, 3 give index 1.
     */
    private  static int getColumnIndexOfHighestColumnIn(final AppMaskGroupParcelable appTabGroup){
        int colIndex = 0;
        int maxColumnHeightCounter = 0;

        int colHeightCounter = 0;
        for(int i=0;i<appTabGroup.columns.size();i++){

            AppMaskColumnParcelable column = appTabGroup.columns.get(i);
            colHeightCounter = 0;
            for (int x = 0; column.fields != null && x < column.fields.size(); x++) {
                colHeightCounter += column.fields.get(x).heightFactor;
            }

            if(colHeightCounter > maxColumnHeightCounter){
                maxColumnHeightCounter = colHeightCounter;
                colIndex = i;
            }
        }
        return colIndex;
    }

    /**
     * Tablets always lay columns side by side; on a phone a single column with a verticalPos other
     * than -1 is enough to stack the whole group.
     */
    private static boolean shouldSortColumnsVerticallyIn(AppMaskGroupParcelable appTabGroup, Context context) {
        boolean shouldSortVertical = false;
        for(AppMaskColumnParcelable column: appTabGroup.columns) {
            if(!Utilities.isTablet(context)&&column.verticalPos!=-1) {
                shouldSortVertical = true;
                break;
            }
        }
        return shouldSortVertical;
    }

    private static void doSortColumnsVerticallyIn(AppMaskGroupParcelable appTabGroup) {
        // Sorts the mask's own column list by ascending verticalPos; Collections.sort is stable,
        // so equal positions keep their mask order, and a column at -1 comes before those at 0 or
        // more.
        Collections.sort(appTabGroup.columns, new Comparator<AppMaskColumnParcelable>() {
            @Override
            public int compare(AppMaskColumnParcelable lhs, AppMaskColumnParcelable rhs) {
                if (lhs.verticalPos > rhs.verticalPos) {
                    return 1;
                }else if(lhs.verticalPos<rhs.verticalPos) {
                    return -1;
                }else{
                    return 0;
                }
            }
        });
    }

}
