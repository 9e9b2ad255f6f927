package com.landedex.android.Models;

/**
 * A subject of a class section ({ID, Name}): the same record as TeacherSubject.
 */
public class SectionSubjectBean extends TeacherSubject {
}
