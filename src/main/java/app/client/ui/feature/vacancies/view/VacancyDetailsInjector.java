package app.client.ui.feature.vacancies.view;

public final class VacancyDetailsInjector {
    public static void setVacancyDataSource(app.newcandidate.view.VacancyDetailsFragment __instance,
            com.norneno.domain.vacancies.VacancyDataSource __binding_value) {
        __instance.vacancyRepository = __binding_value;
    }
}
