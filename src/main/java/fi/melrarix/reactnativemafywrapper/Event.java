/*
 * Named events passed to EventEmitter.emit, each holding a string equal to its own constant name.
 */
package fi.melrarix.reactnativemafywrapper;

@SuppressWarnings("unused")
enum Event {
    AuthenticationStateChanged("AuthenticationStateChanged"),
    AnswerAdded("AnswerAdded"),
    PreferredCourseToDownloadChanged("PreferredCourseToDownloadChanged"),
    UpdatingMaterialProgress("UpdatingMaterialProgress"),
    DisabledCoursesUpdated("DisabledCoursesUpdated"),
    CourseUpdated("CourseUpdated"),
    ExerciseUpdated("ExerciseUpdated"),
    DocumentUpdated("DocumentUpdated"),
    VideoUpdated("VideoUpdated"),
    CoursePrivilegesUpdated("CoursePrivilegesUpdated"),
    LanguageChanged("LanguageChanged"),
    DoneExercisesFilterTimeChanged("DoneExercisesFilterTimeChanged");

    private final String value;

    Event(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prefixes the class name, so AnswerAdded gives EventAnswerAdded; the stored value, not
        // name(), is what gets appended.
        return this.getClass().getSimpleName() + this.value;
    }
}
