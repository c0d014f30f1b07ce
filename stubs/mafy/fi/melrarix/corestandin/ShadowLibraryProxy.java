// Stand-in for the native core (not the real one): the native methods of MafyLibrary's proxy, done by Library.
package fi.melrarix.corestandin;

import fi.melrarix.mafywrapper.DisabledCoursesUpdatedListener;
import fi.melrarix.mafywrapper.DocumentDescriptor;
import fi.melrarix.mafywrapper.Exercise;
import fi.melrarix.mafywrapper.ExercisePhase;
import fi.melrarix.mafywrapper.MaterialAvailability;
import fi.melrarix.mafywrapper.MaterialUpdatedListener;
import fi.melrarix.mafywrapper.Session;
import fi.melrarix.mafywrapper.UpdatingMaterialProgressListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;

@Implements(className = "fi.melrarix.mafywrapper.MafyLibrary$CppProxy", isInAndroidSdk = false)
public class ShadowLibraryProxy extends ShadowMafyLibrary {
    private static Library library(long nativeRef) {
        return Handles.get(nativeRef);
    }

    @Implementation
    protected void native_uninitialize(long nativeRef) {
        library(nativeRef).uninitialize();
    }

    @Implementation
    protected Session native_createSession(long nativeRef, String username) {
        return library(nativeRef).createSession(username);
    }

    @Implementation
    protected String native_loggedInUser(long nativeRef) {
        return library(nativeRef).loggedInUser();
    }

    @Implementation
    protected String native_course(long nativeRef, String courseName) {
        return library(nativeRef).course(courseName);
    }

    @Implementation
    protected Exercise native_exercise(long nativeRef, String exerciseName) {
        return library(nativeRef).exercise(exerciseName);
    }

    @Implementation
    protected DocumentDescriptor native_exerciseDocumentDescriptor(long nativeRef, String exerciseName, ExercisePhase phase) {
        return library(nativeRef).exerciseDocumentDescriptor(exerciseName, phase);
    }

    @Implementation
    protected DocumentDescriptor native_documentDescriptor(long nativeRef, String documentId) {
        return library(nativeRef).documentDescriptor(documentId);
    }

    @Implementation
    protected ByteBuffer native_documentImage(long nativeRef, String documentId) {
        return library(nativeRef).documentImage(documentId);
    }

    @Implementation
    protected void native_setDisabledCourses(long nativeRef, HashMap<String, Boolean> disabledCourses) {
        library(nativeRef).setDisabledCourses(disabledCourses);
    }

    @Implementation
    protected boolean native_isCourseDisabled(long nativeRef, String courseName) {
        return library(nativeRef).isCourseDisabled(courseName);
    }

    @Implementation
    protected MaterialAvailability native_courseAvailabilityOnDevice(long nativeRef, String courseName) {
        return library(nativeRef).courseAvailabilityOnDevice(courseName);
    }

    @Implementation
    protected boolean native_isUpdateAvailable(long nativeRef) {
        return library(nativeRef).isUpdateAvailable();
    }

    @Implementation
    protected boolean native_isUpdateRequired(long nativeRef) {
        return library(nativeRef).isUpdateRequired();
    }

    @Implementation
    protected Date native_lastSuccessfulUpdate(long nativeRef) {
        return library(nativeRef).lastSuccessfulUpdate();
    }

    @Implementation
    protected Date native_lastFailedUpdate(long nativeRef) {
        return library(nativeRef).lastFailedUpdate();
    }

    @Implementation
    protected String native_applicationUpdateURL(long nativeRef) {
        return library(nativeRef).applicationUpdateURL();
    }

    @Implementation
    protected void native_addUpdatingMaterialProgressListener(long nativeRef, UpdatingMaterialProgressListener listener) {
        library(nativeRef).progressListeners.add(listener);
    }

    @Implementation
    protected void native_removeUpdatingMaterialProgressListener(long nativeRef, UpdatingMaterialProgressListener listener) {
        library(nativeRef).progressListeners.remove(listener);
    }

    @Implementation
    protected void native_addDisabledCoursesUpdatedListener(long nativeRef, DisabledCoursesUpdatedListener listener) {
        library(nativeRef).disabledCoursesListeners.add(listener);
    }

    @Implementation
    protected void native_removeDisabledCoursesUpdatedListener(long nativeRef, DisabledCoursesUpdatedListener listener) {
        library(nativeRef).disabledCoursesListeners.remove(listener);
    }

    @Implementation
    protected void native_addMaterialUpdatedListener(long nativeRef, MaterialUpdatedListener listener) {
        library(nativeRef).materialListeners.add(listener);
    }

    @Implementation
    protected void native_removeMaterialUpdatedListener(long nativeRef, MaterialUpdatedListener listener) {
        library(nativeRef).materialListeners.remove(listener);
    }
}
