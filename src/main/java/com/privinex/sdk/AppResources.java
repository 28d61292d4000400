/*
 * Gathers the SDK's layout, view id, array, string, color and style resource ids into one static
 * holder class per resource kind. Each field takes its value from the field of the same name and
 * kind in R. Because every initializer names its source field directly, a resource renamed or
 * removed there must be changed here too, or this class stops compiling. The class holds no state
 * beyond these ints and has no methods.
 */
package com.privinex.sdk;

/**
 * The SDK's resource ids under the names its classes use; each is the id of the same name in R.
 */
public final class AppResources {

    /**
     * Private, so no AppResources instance can be made outside this class; everything in it is
     * static.
     */
    private AppResources() {}

    /**
     * Layout ids. As a separate nested class, LayoutRes runs its initializers when it is first
     * used, not when AppResources loads. The fields are kept in ascending name order, which a new
     * entry should follow.
     */
    public static final class LayoutRes {
        /**
         * Every field here has the same name as its source field, so a search for a resource name
         * finds both lines.
         */
        public static final int adscend_answers_list_item = R.layout.adscend_answers_list_item;
        public static final int adscend_fragment_country = R.layout.adscend_fragment_country;
        public static final int adscend_fragment_create_profile = R.layout.adscend_fragment_create_profile;
        public static final int adscend_fragment_current_employment = R.layout.adscend_fragment_current_employment;
        public static final int adscend_fragment_device_you_own = R.layout.adscend_fragment_device_you_own;
        public static final int adscend_fragment_ethnic_background = R.layout.adscend_fragment_ethnic_background;
        public static final int adscend_fragment_faq = R.layout.adscend_fragment_faq;
        public static final int adscend_fragment_getstarted_profile = R.layout.adscend_fragment_getstarted_profile;
        public static final int adscend_fragment_highest_education = R.layout.adscend_fragment_highest_education;
        public static final int adscend_fragment_hispanic_descent = R.layout.adscend_fragment_hispanic_descent;
        public static final int adscend_fragment_how_children = R.layout.adscend_fragment_how_children;
        public static final int adscend_fragment_mailing_address = R.layout.adscend_fragment_mailing_address;
        public static final int adscend_fragment_offer_history = R.layout.adscend_fragment_offer_history;
        public static final int adscend_fragment_pretax_income = R.layout.adscend_fragment_pretax_income;
        public static final int adscend_fragment_primary_occupation = R.layout.adscend_fragment_primary_occupation;
        public static final int adscend_fragment_process_answers = R.layout.adscend_fragment_process_answers;
        public static final int adscend_fragment_profile_success = R.layout.adscend_fragment_profile_success;
        public static final int adscend_fragment_residence = R.layout.adscend_fragment_residence;
        public static final int adscend_list_item_faq = R.layout.adscend_list_item_faq;
        public static final int adscend_list_item_transaction = R.layout.adscend_list_item_transaction;
        public static final int adscend_offers_list_item = R.layout.adscend_offers_list_item;
        public static final int adscend_options_list_section = R.layout.adscend_options_list_section;
    }

    /**
     * View ids, also kept in ascending name order. Most question screens share a prefix and have
     * continuebtn, previousbtn and questionno. They also have question plus answerbtn, radiogroup
     * or checkbox_group where the screen uses them.
     */
    public static final class IdRes {
        /**
         * The country screen's input id is not here but with the fragment_ entries at the end,
         * since every name without the adscend_ prefix sorts after these.
         */
        public static final int adscend_fragment_country_continuebtn = R.id.adscend_fragment_country_continuebtn;
        public static final int adscend_fragment_country_previousbtn = R.id.adscend_fragment_country_previousbtn;
        public static final int adscend_fragment_country_questionno = R.id.adscend_fragment_country_questionno;
        public static final int adscend_fragment_create_profile_nextbtn = R.id.adscend_fragment_create_profile_nextbtn;
        public static final int adscend_fragment_current_employment_answerbtn = R.id.adscend_fragment_current_employment_answerbtn;
        public static final int adscend_fragment_current_employment_continuebtn = R.id.adscend_fragment_current_employment_continuebtn;
        public static final int adscend_fragment_current_employment_previousbtn = R.id.adscend_fragment_current_employment_previousbtn;
        public static final int adscend_fragment_current_employment_question = R.id.adscend_fragment_current_employment_question;
        public static final int adscend_fragment_current_employment_questionno = R.id.adscend_fragment_current_employment_questionno;
        public static final int adscend_fragment_devices_you_own_checkbox_group = R.id.adscend_fragment_devices_you_own_checkbox_group;
        public static final int adscend_fragment_devices_you_own_continuebtn = R.id.adscend_fragment_devices_you_own_continuebtn;
        public static final int adscend_fragment_devices_you_own_previousbtn = R.id.adscend_fragment_devices_you_own_previousbtn;
        public static final int adscend_fragment_devices_you_own_questionno = R.id.adscend_fragment_devices_you_own_questionno;
        public static final int adscend_fragment_ethnic_background_answerbtn = R.id.adscend_fragment_ethnic_background_answerbtn;
        public static final int adscend_fragment_ethnic_background_continuebtn = R.id.adscend_fragment_ethnic_background_continuebtn;
        public static final int adscend_fragment_ethnic_background_previousbtn = R.id.adscend_fragment_ethnic_background_previousbtn;
        public static final int adscend_fragment_ethnic_background_question = R.id.adscend_fragment_ethnic_background_question;
        public static final int adscend_fragment_ethnic_background_questionno = R.id.adscend_fragment_ethnic_background_questionno;
        public static final int adscend_fragment_getstarted_nextbtn = R.id.adscend_fragment_getstarted_nextbtn;
        public static final int adscend_fragment_highest_education_answerbtn = R.id.adscend_fragment_highest_education_answerbtn;
        public static final int adscend_fragment_highest_education_continuebtn = R.id.adscend_fragment_highest_education_continuebtn;
        public static final int adscend_fragment_highest_education_previousbtn = R.id.adscend_fragment_highest_education_previousbtn;
        public static final int adscend_fragment_highest_education_question = R.id.adscend_fragment_highest_education_question;
        public static final int adscend_fragment_highest_education_questionno = R.id.adscend_fragment_highest_education_questionno;
        public static final int adscend_fragment_hispanic_descent_continuebtn = R.id.adscend_fragment_hispanic_descent_continuebtn;
        public static final int adscend_fragment_hispanic_descent_previousbtn = R.id.adscend_fragment_hispanic_descent_previousbtn;
        public static final int adscend_fragment_hispanic_descent_question = R.id.adscend_fragment_hispanic_descent_question;
        public static final int adscend_fragment_hispanic_descent_questionno = R.id.adscend_fragment_hispanic_descent_questionno;
        public static final int adscend_fragment_hispanic_descent_radiogroup = R.id.adscend_fragment_hispanic_descent_radiogroup;
        public static final int adscend_fragment_how_children_answerbtn = R.id.adscend_fragment_how_children_answerbtn;
        public static final int adscend_fragment_how_children_continuebtn = R.id.adscend_fragment_how_children_continuebtn;
        /**
         * The how_children set is the only one with date-of-birth ids: dob, dob_btn and
         * dob_underline.
         */
        public static final int adscend_fragment_how_children_dob = R.id.adscend_fragment_how_children_dob;
        public static final int adscend_fragment_how_children_dob_btn = R.id.adscend_fragment_how_children_dob_btn;
        public static final int adscend_fragment_how_children_dob_underline = R.id.adscend_fragment_how_children_dob_underline;
        public static final int adscend_fragment_how_children_previousbtn = R.id.adscend_fragment_how_children_previousbtn;
        public static final int adscend_fragment_how_children_question = R.id.adscend_fragment_how_children_question;
        public static final int adscend_fragment_how_children_questionno = R.id.adscend_fragment_how_children_questionno;
        /**
         * The mailing address set holds city, state and two inputs. Its zip field is named
         * adscend_fragment_mailing_zip_state, without the address part, so a search for the
         * mailing_address prefix misses it.
         */
        public static final int adscend_fragment_mailing_address_city = R.id.adscend_fragment_mailing_address_city;
        public static final int adscend_fragment_mailing_address_continuebtn = R.id.adscend_fragment_mailing_address_continuebtn;
        public static final int adscend_fragment_mailing_address_input_1 = R.id.adscend_fragment_mailing_address_input_1;
        public static final int adscend_fragment_mailing_address_input_2 = R.id.adscend_fragment_mailing_address_input_2;
        public static final int adscend_fragment_mailing_address_previousbtn = R.id.adscend_fragment_mailing_address_previousbtn;
        public static final int adscend_fragment_mailing_address_questionno = R.id.adscend_fragment_mailing_address_questionno;
        public static final int adscend_fragment_mailing_address_state = R.id.adscend_fragment_mailing_address_state;
        public static final int adscend_fragment_mailing_zip_state = R.id.adscend_fragment_mailing_zip_state;
        public static final int adscend_fragment_pretax_income_answerbtn = R.id.adscend_fragment_pretax_income_answerbtn;
        public static final int adscend_fragment_pretax_income_continuebtn = R.id.adscend_fragment_pretax_income_continuebtn;
        public static final int adscend_fragment_pretax_income_previousbtn = R.id.adscend_fragment_pretax_income_previousbtn;
        public static final int adscend_fragment_pretax_income_question = R.id.adscend_fragment_pretax_income_question;
        public static final int adscend_fragment_pretax_income_questionno = R.id.adscend_fragment_pretax_income_questionno;
        public static final int adscend_fragment_primary_occupation_answerbtn = R.id.adscend_fragment_primary_occupation_answerbtn;
        public static final int adscend_fragment_primary_occupation_continuebtn = R.id.adscend_fragment_primary_occupation_continuebtn;
        public static final int adscend_fragment_primary_occupation_previousbtn = R.id.adscend_fragment_primary_occupation_previousbtn;
        public static final int adscend_fragment_primary_occupation_question = R.id.adscend_fragment_primary_occupation_question;
        public static final int adscend_fragment_primary_occupation_questionno = R.id.adscend_fragment_primary_occupation_questionno;
        /**
         * The process_answers screen has no continue, previous or question ids; it has failed,
         * progressbar, retrybtn and whoops.
         */
        public static final int adscend_fragment_process_answers_failed = R.id.adscend_fragment_process_answers_failed;
        public static final int adscend_fragment_process_answers_progressbar = R.id.adscend_fragment_process_answers_progressbar;
        public static final int adscend_fragment_process_answers_retrybtn = R.id.adscend_fragment_process_answers_retrybtn;
        public static final int adscend_fragment_process_answers_whoops = R.id.adscend_fragment_process_answers_whoops;
        public static final int adscend_fragment_profile_success_continuebtn = R.id.adscend_fragment_profile_success_continuebtn;
        public static final int adscend_fragment_residence_continuebtn = R.id.adscend_fragment_residence_continuebtn;
        public static final int adscend_fragment_residence_previousbtn = R.id.adscend_fragment_residence_previousbtn;
        public static final int adscend_fragment_residence_question = R.id.adscend_fragment_residence_question;
        public static final int adscend_fragment_residence_questionno = R.id.adscend_fragment_residence_questionno;
        public static final int adscend_fragment_residence_radiogroup = R.id.adscend_fragment_residence_radiogroup;
        /**
         * These four names lack the adscend_ prefix; like every field here, each keeps its
         * resource's name exactly.
         */
        public static final int fragment_country_input = R.id.fragment_country_input;
        public static final int fragment_faq_list = R.id.fragment_faq_list;
        public static final int fragment_offer_history_list = R.id.fragment_offer_history_list;
        public static final int fragment_offer_history_progressbar = R.id.fragment_offer_history_progressbar;
    }

    /**
     * Array ids in two name groups, support_ and survey_. survey_primary_occupation lacks the
     * profile part the other survey names have, so it sorts ahead of them.
     */
    public static final class ArrayRes {
        public static final int support_answers = R.array.support_answers;
        public static final int support_questions = R.array.support_questions;
        public static final int support_tabs = R.array.support_tabs;
        public static final int survey_primary_occupation = R.array.survey_primary_occupation;
        public static final int survey_profile_children_answers = R.array.survey_profile_children_answers;
        public static final int survey_profile_countries = R.array.survey_profile_countries;
        public static final int survey_profile_current_employment = R.array.survey_profile_current_employment;
        public static final int survey_profile_devices = R.array.survey_profile_devices;
        public static final int survey_profile_ethnic_answers = R.array.survey_profile_ethnic_answers;
        public static final int survey_profile_highest_education = R.array.survey_profile_highest_education;
        public static final int survey_profile_hispanic_answers = R.array.survey_profile_hispanic_answers;
        public static final int survey_profile_pretax_income = R.array.survey_profile_pretax_income;
        public static final int survey_profile_residence = R.array.survey_profile_residence;
    }

    /**
     * Each field is an id, not text; the text is looked up through a Context or Resources at run
     * time, which also picks the value for the current locale.
     */
    public static final class StringRes {
        public static final int date_completed = R.string.date_completed;
        public static final int email_exists = R.string.email_exists;
        public static final int go_back = R.string.go_back;
        public static final int request_failed = R.string.request_failed;
        public static final int retry = R.string.retry;
    }

    /**
     * An id only; the color value must be resolved through Resources before use.
     */
    public static final class ColorRes {
        public static final int light_text_color = R.color.light_text_color;
    }

    /**
     * The only field with a mixed-case name, copied unchanged from the style's name like every
     * other field.
     */
    public static final class StyleRes {
        public static final int ADDialogTheme = R.style.ADDialogTheme;
    }
}
