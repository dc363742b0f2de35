package app.client.ui.feature.vacancies.view;

public final class VacanciesInjector {
    public static void setVacancyDataSource(app.newcandidate.view.VacanciesFragment __instance,
            com.norneno.domain.vacancies.VacancyDataSource __binding_value) {
        __instance.vacancyRepository = __binding_value;
    }
}
