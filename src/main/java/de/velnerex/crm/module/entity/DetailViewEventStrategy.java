/*
 * Dispatches events addressed to a detail view fragment, with one enum constant per event type,
 * each named like the class it casts the event to. Each handler first checks that the event
 * belongs to the given fragment, usually by comparing fragment tags and sometimes by workspace id,
 * and ignores it otherwise. Accepted events either update the fragment's fields, adapter or
 * workspace, or open a new level through a command. Handlers that open a level take the next value
 * of the shared mFragmentTagIndex counter on the retained cursor main fragment and increment it.
 * The base handleEvent does nothing and every constant overrides it.
 */
package de.velnerex.crm.module.entity;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;

import de.velnerex.crm.R;
import de.velnerex.crm.core.level.AbstractFabLevelFragment;
import de.velnerex.crm.core.level.AbstractLevelFragment;
import de.velnerex.crm.core.level.command.MaskDataInitCommand;
import de.velnerex.crm.core.level.command.OpenEntityLevelCommand;
import de.velnerex.crm.core.persistence.controller.AttributeContainerLogicController;
import de.velnerex.crm.core.persistence.controller.DraftsLogicController;
import de.velnerex.crm.core.persistence.controller.WorkSpaceLogicController;
import de.velnerex.crm.module.entity.command.OpenWorkSpaceListLevelContainerCommand;
import de.velnerex.crm.module.entity.field.AbstractDescriptionView;
import de.velnerex.crm.module.entity.field.AbstractFieldView;
import de.velnerex.crm.module.entity.field.ChangeInfoEvent;
import de.velnerex.crm.module.entity.field.DateSelectionEvent;
import de.velnerex.crm.module.entity.field.DateTimeSelectionEvent;
import de.velnerex.crm.module.entity.field.DescriptionViewEvent;
import de.velnerex.crm.module.entity.field.EntityBoardEvent;
import de.velnerex.crm.module.entity.field.FieldChangeReason;
import de.velnerex.crm.module.entity.field.FieldHtmlView;
import de.velnerex.crm.module.entity.field.FieldImageView;
import de.velnerex.crm.module.entity.field.FieldSplittedLookupView;
import de.velnerex.crm.module.entity.field.ImageViewEvent;
import de.velnerex.crm.module.entity.field.LookupEvent;
import de.velnerex.crm.module.entity.field.MergeEntryEvent;
import de.velnerex.crm.module.entity.field.UpdateWorkSpaceEvent;
import de.velnerex.crm.module.entity.field.ValidVO;
import de.velnerex.crm.module.entity.field.ValueChangeEvent;
import de.velnerex.crm.module.entity.field.VerifyEvent;
import de.velnerex.crm.module.entity.field.vo.AbstractAttributeValueParcelable;
import de.velnerex.crm.module.entity.field.vo.AttributeValueStringParcelable;
import de.velnerex.crm.module.entity.parcelable.DependentContextListParcelable;
import de.velnerex.crm.module.entity.parcelable.DoubletsResultParcelable;
import de.velnerex.crm.module.lookup.LookupBrowserLevelFragment;
import de.velnerex.crm.module.lookup.command.LookupLuceneCommand;
import de.velnerex.crm.module.masklogic.entity.ContactPersonMaskLogicController;
import de.velnerex.crm.module.resolver.LinkedLookupWorkSpaceResolverParcelable;
import de.velnerex.crm.module.search.DependentLinkedLookupListLevelFragment;
import de.velnerex.crm.module.search.DoubletsLevelFragment;
import de.velnerex.crm.module.search.parcelable.AttributeContainerParcelable;
import de.velnerex.crm.module.search.parcelable.CountResultParcelable;
import de.velnerex.crm.module.search.parcelable.DraftParcelable;
import de.velnerex.crm.module.search.parcelable.WorkSpaceParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeMetaDataParcelable;
import de.velnerex.crm.module.view.dialog.DateDialogFragment;
import de.velnerex.crm.module.view.dialog.TimeDialogFragment;
import de.velnerex.crm.util.Utilities;
import de.velnerex.crm.util.WebViewHelper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;

public enum  DetailViewEventStrategy {

    MergeEntryEvent {
        @Override
        public void handleEvent(DetailViewLevelFragment pFragment, Object event) {
            MergeEntryEvent mergeEntryEvent = (MergeEntryEvent) event;
            // getTag() is dereferenced directly, so the fragment must have a tag; an event
            // carrying another tag is dropped.
            if (!pFragment.getTag().equals(mergeEntryEvent.mFragmentTag)) {
                return;
            }
            // Only the first element of the event's workspace is merged, so that list must not be
            // empty or get(0) throws.
            AttributeContainerParcelable currentTableModelEntity = mergeEntryEvent.mWsp.elements.get(0);
            WorkSpaceParcelable workSpace = pFragment.getWorkSpace();
            AttributeContainerParcelable currentEntity = workSpace.mCurrentEntry;
            // The cast requires the current entry to be a DraftParcelable; any other entry type
            // throws ClassCastException here.
            WorkSpaceLogicController.updateDraft((DraftParcelable) currentEntity, currentTableModelEntity);
            // Only the first new entry found is updated, because the loop stops at the break.
            for (AttributeContainerParcelable entity : workSpace.elements) {
                if (AttributeContainerLogicController.isNewEntry(entity)) {
                    WorkSpaceLogicController.updateDraft((DraftParcelable) entity, currentTableModelEntity);
                    break;
                }
            }
            // The customer key read-only state is re-evaluated because the merged values may have
            // changed it.
            ContactPersonMaskLogicController.handleCustomerKeyReadOnlyState(pFragment.getWorkSpace(), pFragment.mWorkSpaceTableModel);
            // The resolver's current entry is pointed at the same object that the mask is
            // re-initialised with, so both refer to the merged entry.
            pFragment.mWorkSpaceTableModel.mContextWorkSpaceResolver.mCurrentEntry = currentEntity;
            // The refresh is tagged PROGRAMMATIC_CHANGE, unlike the USER_CHANGE used when a user
            // picks a value.
            pFragment.executeCommand(new MaskDataInitCommand(pFragment, currentEntity, FieldChangeReason.PROGRAMMATIC_CHANGE));
        }
    },

    DoubletsResultParcelable {
        @Override
        public void handleEvent(DetailViewLevelFragment pFragment, Object event) {
            DoubletsResultParcelable doubletsResultParcelable = (DoubletsResultParcelable) event;
            if(pFragment.getTag().equals(doubletsResultParcelable.mFragmentTag)) {
                // push current field values into current entry
                pFragment.getWorkSpace().updateCurrentEntry(pFragment);
                // The level is opened through the retained fragment's command controller rather
                // than through pFragment.executeCommand.
                AbstractLevelFragment.RetainedVO retainedVO = pFragment.getRetainedVO();
                // The write parameter is built after updateCurrentEntry, so it contains unsaved
                // edits. The post-increment hands the current index to the new fragment, for
                // example 7, and leaves 8 for the next level.
                retainedVO.mRetainedFragment.getCommandLogicController().createCommandChain(retainedVO.mRetainedFragment, new OpenEntityLevelCommand(DoubletsLevelFragment.newInstance(pFragment.mWorkSpaceTableModel,
                        WorkSpaceLogicController.createWriteParameter(pFragment.getWorkSpace(), pFragment.getWorkSpace().mCurrentEntry),
                        doubletsResultParcelable.mCount,
                        retainedVO.mCursorMainFragment.mFragmentTagIndex++, pFragment.getTag()),
                        retainedVO.mLevelContainerFragment));
            }
        }
    },

    UpdateWorkSpaceEvent {
        @Override
        public void handleEvent(DetailViewLevelFragment pFragment, Object event) {
            UpdateWorkSpaceEvent updateWorkSpaceEvent = (UpdateWorkSpaceEvent) event;
            // A reload happens if the tag matches the event workspace's fragment tag, if the
            // workspace ids are equal, or if this fragment shows a static workspace id. In that
            // last case every update event triggers a reload.
            if (pFragment.getTag().equals(updateWorkSpaceEvent.getWorkSpace().mFragmentTag) ||
                    WorkSpaceLogicController.hasEqualWorkSpaceIDs(updateWorkSpaceEvent.getWorkSpace(), pFragment.getWorkSpace()) ||
                    (pFragment.getWorkSpace().metaData != null && WorkSpaceLogicController.isStaticWorkSpaceId(pFragment.getWorkSpace().metaData.id))) {
            	// reload workspace
            	boolean draftsWorkSpace = pFragment.getWorkSpace().metaData != null
            	        && WorkSpaceLogicController.isStaticWorkSpaceId(pFragment.getWorkSpace().metaData.id);
            	// For a static workspace the drafts workspace is resolved again instead of taking
            	// the event's workspace.
            	WorkSpaceParcelable workSpaceTableModel = draftsWorkSpace ? DraftsLogicController.resolveDraftsWorkSpace() : updateWorkSpaceEvent.getWorkSpace();
            	if(draftsWorkSpace) {
            		// set correct draft 
            		for(AttributeContainerParcelable entry : workSpaceTableModel.elements) {
            			if(entry instanceof DraftParcelable && ((DraftParcelable)entry).isLocked) {
            				workSpaceTableModel.mCurrentEntry = entry;
            			}    
            		}
            		// This fallback runs only when the current entry is still null. With an empty
            		// list it stays null.
            		if(workSpaceTableModel.mCurrentEntry == null && workSpaceTableModel.elements.size() > 0) {
            			workSpaceTableModel.mCurrentEntry = workSpaceTableModel.elements.get(0);
            		}
            	}
            	pFragment.mCloseWithoutVerify = false;
                // The layout may be absent. Pull-to-refresh is disabled while the current entry is
                // a draft, and is enabled for a null entry because instanceof is false for null.
                if(pFragment.mSwipeRefreshLayout != null) {
                    pFragment.mSwipeRefreshLayout.setEnabled(!(workSpaceTableModel.mCurrentEntry instanceof DraftParcelable));
                }
                pFragment.handleUpdate(pFragment.getRetainedVO(), workSpaceTableModel);
            }
        }
    },

    ChangeInfoEvent {
        @Override
        public void handleEvent(DetailViewLevelFragment pFragment, Object event) {
            ChangeInfoEvent changeInfoEvent = (ChangeInfoEvent) event;
            // The match is by workspace id only, so every detail fragment showing that workspace
            // applies the change, whatever its tag.
            if (WorkSpaceLogicController.hasEqualWorkSpaceIDs(changeInfoEvent.getWorkSpace(), pFragment.getWorkSpace())) {
                // The three-argument handleUpdate also receives the event's flag for disabling
                // list selection.
                pFragment.handleUpdate(pFragment.getRetainedVO(), changeInfoEvent.getWorkSpace(), changeInfoEvent.isDisableListSelection());
            }
        }
    },

    CountResultParcelable {
        @Override
        public void handleEvent(DetailViewLevelFragment pFragment, Object event) {
            CountResultParcelable countResultParcelable = (CountResultParcelable) event;
            if (!pFragment.getTag().equals(countResultParcelable.mFragmentTag)) {
                return;
            }
            // The fragment's view must exist, and the adapter of the subview container must be a
            // SubViewImageAdapter or the cast fails.
            HorizontalGridView dependent_container_view = pFragment.getView().findViewById(R.id.subview_container);
            SubViewImageAdapter dependent_adapter = (SubViewImageAdapter) dependent_container_view.getAdapter();
            dependent_adapter.updateRelation(countResultParcelable);
            // The adapter's items are copied to the fragment after the update, so the fragment
            // holds the latest dependent counts.
            pFragment.mDepCountsParcelable = dependent_adapter.getItems();
        }
    },

    DateTimeSelectionEvent {
        @Override
        public void handleEvent(DetailViewLevelFragment pFragment, Object event) {
            DateTimeSelectionEvent dateTimeSelection = (DateTimeSelectionEvent) event;
            if (!pFragment.getTag().equals(dateTimeSelection.getFragmentTag())) {
                return;
            }
            // The cast requires the field's view tag to be a String; the tag stays on the fragment
            // while the dialog is open.
            pFragment.mDateTimeFieldTag = (String) dateTimeSelection.getField().getTag();
            Bundle arguments = new Bundle();
            arguments.putBoolean("closeable", true);
            // HOUR_OF_DAY gives 0 to 23, so 2:30 pm is passed as hour 14, minute 30.
            arguments.putInt("hour", dateTimeSelection.getCalendar().get(Calendar.HOUR_OF_DAY));
            arguments.putInt("minute", dateTimeSelection.getCalendar().get(Calendar.MINUTE));
            arguments.putString("fragmentCallerTag", pFragment.getTag());
            TimeDialogFragment timePickerFragment = new TimeDialogFragment();
            timePickerFragment.setArguments(arguments);
            timePickerFragment.setCancelable(true);
            // The time dialog is shown with getFragmentManager(), while the date dialog below uses
            // getChildFragmentManager().
            timePickerFragment.show(pFragment.getFragmentManager(), "TimeDialogFragment");
        }
    },

    DateSelectionEvent {
        @Override
        public void handleEvent(DetailViewLevelFragment pFragment, Object event) {
            DateSelectionEvent dateSelection = (DateSelectionEvent) event;
            if (!pFragment.getTag().equals(dateSelection.getFragmentTag())) {
                return;
            }
            pFragment.mDateTimeFieldTag = (String) dateSelection.getField().getTag();
            Bundle arguments = new Bundle();
            arguments.putBoolean("closeable", true);
            arguments.putInt("year", dateSelection.getCalendar().get(Calendar.YEAR));
            // Calendar.MONTH is zero-based and is passed unchanged, so March arrives in the dialog
            // as 2.
            arguments.putInt("month", dateSelection.getCalendar().get(Calendar.MONTH));
            arguments.putInt("day", dateSelection.getCalendar().get(Calendar.DAY_OF_MONTH));
            arguments.putString("fragmentCallerTag", pFragment.getTag());
            DateDialogFragment datePickerDialogFragment = new DateDialogFragment();
            datePickerDialogFragment.setArguments(arguments);
            datePickerDialogFragment.setCancelable(true);
            datePickerDialogFragment.show(pFragment.getChildFragmentManager(), "DateDialogFragment");
        }
    },

    LookupEvent {
        @Override
        public void handleEvent(DetailViewLevelFragment pFragment, Object event) {
            LookupEvent e = (LookupEvent) event;
            if (!pFragment.getTag().equals(e.getFragmentTag())) {
                return;
            }
            // The field name is stored before the view check, so it stays set even when the event
            // is dropped below.
            pFragment.mLookupFieldName = e.getFieldName();
            // Field views are found by a view tag equal to the field name.
            View v = pFragment.getView().findViewWithTag(pFragment.mLookupFieldName);
            // Only split lookup fields are handled; other views, or none at all, end the handler.
            if (!(v instanceof FieldSplittedLookupView)) {
                return;
            }
            FieldSplittedLookupView field = (FieldSplittedLookupView) v;
            if (e.getKind().equals(de.velnerex.crm.module.entity.field.LookupEvent.Kind.LOOKUP_LINKED_ENTITY)) {
                AttributeMetaDataParcelable lookUpAttributePropertiesParcelable = field.getAttributeProperties();
                DependentContextListParcelable contextListParcelable = new DependentContextListParcelable();
                contextListParcelable.contextTitle = lookUpAttributePropertiesParcelable.displayName;
                contextListParcelable.contextFragmentName = DependentLinkedLookupListLevelFragment.class.getCanonicalName();
                contextListParcelable.contextCallerFragmentTag = pFragment.mWorkSpaceTableModel.fragmentTag;
                // The key combines the caller tag and the list fragment's class name. For example,
                // tag "12" gives
                // "12_de.velnerex.crm.module.search.DependentLinkedLookupListLevelFragment".
                AbstractLevelFragment.persistLocalContent(pFragment, contextListParcelable.contextCallerFragmentTag + "_" + contextListParcelable.contextFragmentName, e.getLookupResult().items);
                LinkedLookupWorkSpaceResolverParcelable resolver = new LinkedLookupWorkSpaceResolverParcelable();
                resolver.mAttributeMetaDataParcelable = lookUpAttributePropertiesParcelable;
                // The lookup result must hold at least one item; only the first item's key is
                // passed to the resolver.
                resolver.mLookupPk = e.getLookupResult().items.get(0).lookupValue.getPk();
                // The current entry's key becomes the parent key, so the opened list is bound to
                // the record shown here.
                resolver.mLookupParentPk = pFragment.getWorkSpace().mCurrentEntry.pk;
                pFragment.executeCommand(new OpenWorkSpaceListLevelContainerCommand(lookUpAttributePropertiesParcelable.lookupEntity, lookUpAttributePropertiesParcelable.displayName, 0,
                        true, resolver, contextListParcelable, pFragment.getRetainedVO().mCursorMainFragment));
            } else if(e.getKind().equals(de.velnerex.crm.module.entity.field.LookupEvent.Kind.RESOLVE_LINKED_ENTITY)) {
                // RESOLVE_LINKED_ENTITY only makes the split field editable and opens nothing.
                field.setSplittedFieldEditable(true);
            } else if (e.getKind().equals(de.velnerex.crm.module.entity.field.LookupEvent.Kind.LOOKUP) || e.getKind().equals(de.velnerex.crm.module.entity.field.LookupEvent.Kind.LOOKUP_ENTITY)) {
                if (!pFragment.getTag().equals(e.getFragmentTag())) {
                    return;
                }
                // Any open suggestion list is closed before the browser level opens.
                pFragment.closeLookupSuggestionList();
                // The kind goes in as its enum name, "LOOKUP" or "LOOKUP_ENTITY".
                LookupBrowserLevelFragment lookupFragment = LookupBrowserLevelFragment.newInstance(pFragment.getWorkSpace(),
                        field.getAttributeProperties(), e.getKind().name(), pFragment.getRetainedVO().mCursorMainFragment.mFragmentTagIndex++, pFragment.getTag());
                pFragment.executeCommand(new OpenEntityLevelCommand(lookupFragment, pFragment.getRetainedVO().mLevelContainerFragment));
            } else if (e.getKind().equals(de.velnerex.crm.module.entity.field.LookupEvent.Kind.VALIDATION)) {
                // VALIDATION works on the raw text currently typed into the field.
                String lookupValue = field.getFieldTextView().mEditText.getText().toString();
                // Non-empty text starts a LookupLuceneCommand with the focus-lost flag and the
                // attribute's picklist. Empty text clears the field value as a user change.
                if (!Utilities.isEmpty(lookupValue)) {
                    pFragment.executeCommand(new LookupLuceneCommand(pFragment.getWorkSpace(), e.getFieldName(),
                            lookupValue, e.isFieldFocusLost(), field.getAttributeProperties().picklist, pFragment.getTag()));
                } else {
                    field.setValue(null, FieldChangeReason.USER_CHANGE);
                }
            } else if (e.getKind().equals(de.velnerex.crm.module.entity.field.LookupEvent.Kind.LOOKUP_RESULT)) {
                // The result is stored on the fragment before any branch runs, so the suggestion
                // list can read it.
                pFragment.mLookupResult = e.getLookupResult();
                // Exactly one item is applied directly unless its id is the non-selectable marker.
                // A single marker item fails this test and also the size > 1 test, so it reaches
                // the focus-lost branch.
                if (pFragment.mLookupResult.items.size() == 1 && !"LookupSelectItemIdentifiernonSelectable".equals(pFragment.mLookupResult.items.get(0).id)) {
                    field.setValue(pFragment.mLookupResult.items.get(0).lookupValue, FieldChangeReason.USER_CHANGE);
                    // The cursor is moved to the end of the newly set text.
                    field.getFieldTextView().mEditText.setSelection(field.getFieldTextView().mEditText.getText().length());
                    pFragment.closeLookupSuggestionList();
                } else if (pFragment.mLookupResult.items.size() > 1) {
                    // For example, three hits open the suggestion list and leave the field value
                    // unchanged.
                    pFragment.openLookupSuggestionList(field, pFragment.mLookupResult);
                } else if (e.isFieldFocusLost()) {
                    pFragment.closeLookupSuggestionList();
                    // On focus loss with no usable hit, the field's current value is set again as
                    // a user change.
                    field.setValue(field.getValue(), FieldChangeReason.USER_CHANGE);
                }
            }
        }
    },

    ImageViewEvent {
        @Override
        public void handleEvent(DetailViewLevelFragment pFragment, Object event) {
            ImageViewEvent imageViewEvent = (ImageViewEvent) event;
            if (!pFragment.getTag().equals(imageViewEvent.getFragmentTag())) {
                return;
            }
            FieldImageView image = imageViewEvent.getField();
            AbstractImageViewLevelFragment imageViewFragment;
            String currentEntityPk = pFragment.getWorkSpace().mCurrentEntry.pk;
            // The tag index is taken once, before branching, so both fragment kinds get the same
            // index.
            int fragmentTagIndex = pFragment.getRetainedVO().mCursorMainFragment.mFragmentTagIndex++;
            // Signature fields also get the timestamp flag; all other image fields open the plain
            // image level. Both get the event's fragment tag as caller tag.
            if(imageViewEvent.isSignatureField()) {
                imageViewFragment = SignatureViewLevelFragment.newInstance(image.getValue(), image.getAttributeProperties(),
                        currentEntityPk, imageViewEvent.isIncludeTimestamp(), fragmentTagIndex, imageViewEvent.getFragmentTag());
            } else {
                imageViewFragment = ImageViewLevelFragment.newInstance(image.getValue(), image.getAttributeProperties(),
                        currentEntityPk, fragmentTagIndex, imageViewEvent.getFragmentTag());
            }
            pFragment.executeCommand(new OpenEntityLevelCommand(imageViewFragment,
                    pFragment.getRetainedVO().mLevelContainerFragment));
        }
    },

    EntityBoardEvent {
        @Override
        public void handleEvent(DetailViewLevelFragment pFragment, Object event) {
            EntityBoardEvent eventEntity = (EntityBoardEvent) event;
            if (!pFragment.getTag().equals(eventEntity.getFragmentTag())) {
                return;
            }
            int fragmentTagIndex = pFragment.getRetainedVO().mCursorMainFragment.mFragmentTagIndex++;
            // metaData.id is read without a null check, so the workspace must have metadata here,
            // unlike in the UpdateWorkSpaceEvent check.
            pFragment.executeCommand(
                    new OpenEntityLevelCommand(
                            EntityBoardsPageLevelFragment.newInstance(
                                    fragmentTagIndex, eventEntity.getDisplayName(),
                                    pFragment.getWorkSpace().mCurrentEntry.pk, pFragment.getEntityName(), pFragment.getWorkSpace().metaData.id,
                                    eventEntity.getBoardIds()
                            ),
                            pFragment.getRetainedVO().mLevelContainerFragment
                    )
            );

        }
    },

    DescriptionViewEvent {
        @Override
        public void handleEvent(DetailViewLevelFragment pFragment, Object event) {
            DescriptionViewEvent descriptionViewEvent = (DescriptionViewEvent) event;
            if (!pFragment.getTag().equals(descriptionViewEvent.getFragmentTag())) {
                return;
            }
            AbstractFabLevelFragment fragment = null;
            AbstractDescriptionView field = descriptionViewEvent.getField();
            // The base value must be an AttributeValueStringParcelable; emptiness is judged on it,
            // not on the current value.
            String value = ((AttributeValueStringParcelable) field.getBaseValue()).value;
            // A value counts as empty if the string is empty or, when it has text, if it is HTML
            // with no content.
            boolean isEmpty = Utilities.isEmpty(value);
            if(!isEmpty) {
                isEmpty = Utilities.isEmptyHtml(value);
            }
            boolean isNew = AttributeContainerLogicController.isNewEntry(pFragment.getWorkSpace().mCurrentEntry);
            // The memo view is chosen for MEMO fields, for new entries and for empty values; only
            // a filled description of an existing entry opens the HTML view.
            if (descriptionViewEvent.getKind().equals(de.velnerex.crm.module.entity.field.DescriptionViewEvent.Kind.MEMO) || isNew || isEmpty) {
                String content;
                // Outside MEMO, plain text comes from the HTML view when the value is empty or
                // when a new entry holds HTML. For example, a new entry with "<p>Hi</p>" opens the
                // memo view with the plain text. MEMO fields always use the current string value.
                if (!descriptionViewEvent.getKind().equals(de.velnerex.crm.module.entity.field.DescriptionViewEvent.Kind.MEMO) && (isEmpty || (isNew && WebViewHelper.isHtml(value)))) {
                    // This cast requires every non-MEMO description field to be a FieldHtmlView.
                    content = ((FieldHtmlView) field).getPlainText();
                } else {
                    content = ((AttributeValueStringParcelable) field.getValue()).value;
                }
                fragment = MemoViewLevelFragment.newInstance(field.getAttributeProperties(), content, field.isEditable(),
                        pFragment.getRetainedVO().mCursorMainFragment.mFragmentTagIndex++, descriptionViewEvent.getFragmentTag());
            } else {
                // The HTML level is given the field's URL rather than its text.
                fragment = HtmlViewLevelFragment.newInstance(field.getAttributeProperties(), ((FieldHtmlView) field).getUrl(), field.isEditable(),
                        pFragment.getRetainedVO().mCursorMainFragment.mFragmentTagIndex++, descriptionViewEvent.getFragmentTag());
            }
            if (fragment != null) {
                pFragment.executeCommand(new OpenEntityLevelCommand(fragment,
                        pFragment.getRetainedVO().mLevelContainerFragment));
            }
        }
    },

    ValueChangeEvent {
        @Override
        public void handleEvent(DetailViewLevelFragment pFragment, Object event) {
            ValueChangeEvent valueChange = (ValueChangeEvent) event;
            // Matched by the event's source tag rather than a fragment tag.
            if (!pFragment.getTag().equals(valueChange.getSourceTag())) {
                return;
            }
            // The target field is found by a view tag equal to the attribute id; if no such field
            // exists the change is dropped.
            AbstractFieldView field = pFragment.getView().findViewWithTag(valueChange.getAttributeMetaData().id);
            if (field != null) {
                AbstractAttributeValueParcelable val = valueChange.getValue();
                // A string value ending in ".html" is taken as a file URI, and its content
                // replaces the value.
                if (val.value instanceof String && ((String) val.value).endsWith(".html")) {
                    try {
                        // read file from local storage
                        URI uri = new URI((String) val.value);
                        // new File(URI) throws IllegalArgumentException unless the URI is an
                        // absolute "file" URI.
                        File fragmentFile = new File(uri);
                        // The file is read as UTF-8. If reading fails, the exception is printed
                        // and the URI string itself is set as the value.
                        val.value = Utilities.readFile(fragmentFile, "UTF-8");
                    } catch (IOException | IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // The value is always applied as a user change, whether or not the file was read.
                field.setValue(val, FieldChangeReason.USER_CHANGE);
            }
        }
    },

    VerifyEvent {
        @Override
        public void handleEvent(DetailViewLevelFragment pFragment, Object event) {
            VerifyEvent verifyEvent = (VerifyEvent) event;
            if(pFragment.getTag().equals(verifyEvent.getFragmentTag())) {
                ValidVO vo = verifyEvent.getValidVO();
                // The user-change flag is copied onto the VO before the view draws its status icon
                // from it.
                vo.mIsUserChange = verifyEvent.isIsUserChange();
                verifyEvent.getView().setFieldStatusDrawable(vo);
                // The same rule as on reload applies: pull-to-refresh stays off while the current
                // entry is a draft.
                if(pFragment.mSwipeRefreshLayout != null) {
                    pFragment.mSwipeRefreshLayout.setEnabled(!(pFragment.getWorkSpace().mCurrentEntry instanceof DraftParcelable));
                }
            }
        }
    };

    /**
     * This default does nothing; each constant supplies its own handling.
     */
    public void handleEvent(DetailViewLevelFragment pFragment, Object event) {
    }
}
