/*
 * Defines the Dagger component tree Hilt injects the app from: SingletonC is the root,
 * ActivityRetainedC and ServiceC sit below it, ActivityC and ViewModelC below ActivityRetainedC,
 * FragmentC and ViewC below ActivityC, and ViewWithFragmentC below FragmentC. Each parent-child
 * link comes from a small module that lists the child under subcomponents and binds the child's
 * Builder to Hilt's generic builder interface, which Hilt's managers fetch through the entry
 * points each parent implements. The injector interfaces a component implements decide which
 * classes it can inject, and a binding is visible in its own component and all components beneath
 * it.
 */
package com.ralvafen.ralvafen;

import com.ralvafen.ralvafen.di.AppContainer;
import com.ralvafen.ralvafen.di.CallModule;
import com.ralvafen.ralvafen.di.CoroutinesScopesModule;
import com.ralvafen.ralvafen.di.CustomBranding;
import com.ralvafen.ralvafen.di.CustomBrandingFragmentUtils;
import com.ralvafen.ralvafen.di.NetworkModule;
import com.ralvafen.ralvafen.di.RepositoryModule;
import com.ralvafen.ralvafen.di.RxProviders;
import com.ralvafen.ralvafen.di.SSoModule;
import com.ralvafen.ralvafen.model.fcm.FcmListenerService_GeneratedInjector;
import com.ralvafen.ralvafen.ui.MainActivity_GeneratedInjector;
import com.ralvafen.ralvafen.ui.MainViewModel_HiltModules;
import com.ralvafen.ralvafen.ui.callfeedback.PostQuestionActivity_GeneratedInjector;
import com.ralvafen.ralvafen.ui.callfeedback.PostQuestionsViewModel_HiltModules;
import com.ralvafen.ralvafen.ui.callhistory.CallHistoryFragment_GeneratedInjector;
import com.ralvafen.ralvafen.ui.callhistory.CallHistoryViewModel_HiltModules;
import com.ralvafen.ralvafen.ui.contact.ContactFragment_GeneratedInjector;
import com.ralvafen.ralvafen.ui.contact.ContactViewModel_HiltModules;
import com.ralvafen.ralvafen.ui.contact.SpeedTestActivity_GeneratedInjector;
import com.ralvafen.ralvafen.ui.languages.availabilityhours.AvailabilityHoursFragment_GeneratedInjector;
import com.ralvafen.ralvafen.ui.languages.availabilityhours.AvailabilityHoursViewModel_HiltModules;
import com.ralvafen.ralvafen.ui.languages.callbuttons.LanguagesFragmentViewModel_HiltModules;
import com.ralvafen.ralvafen.ui.languages.callbuttons.LanguagesFragment_GeneratedInjector;
import com.ralvafen.ralvafen.ui.login.LoginActivity_GeneratedInjector;
import com.ralvafen.ralvafen.ui.login.LoginFragment_GeneratedInjector;
import com.ralvafen.ralvafen.ui.login.LoginViewModel_HiltModules;
import com.ralvafen.ralvafen.ui.logs.LogsFragment_GeneratedInjector;
import com.ralvafen.ralvafen.ui.logs.LogsViewModel_HiltModules;
import com.ralvafen.ralvafen.ui.notificationcenter.NotificationCenterViewModel_HiltModules;
import com.ralvafen.ralvafen.ui.notificationcenter.NotificationCenter_GeneratedInjector;
import com.ralvafen.ralvafen.ui.preferences.LogsAlertDialogViewModel_HiltModules;
import com.ralvafen.ralvafen.ui.preferences.LogsAlertDialog_GeneratedInjector;
import com.ralvafen.ralvafen.ui.preferences.SettingsFragment_GeneratedInjector;
import com.ralvafen.ralvafen.ui.preferences.SettingsViewModel_HiltModules;
import com.ralvafen.ralvafen.ui.trainingdocuments.item.TrainingDocumentItemFragment_GeneratedInjector;
import com.ralvafen.ralvafen.ui.trainingdocuments.item.TrainingDocumentItemViewModel_HiltModules;
import com.ralvafen.ralvafen.ui.trainingdocuments.list.TrainingDocumentsListFragment_GeneratedInjector;
import com.ralvafen.ralvafen.ui.trainingdocuments.list.TrainingDocumentsViewModel_HiltModules;
import com.ralvafen.ralvafen.ui.trainingvideo.TrainingVideoActivity_GeneratedInjector;
import com.ralvafen.ralvafen.ui.trainingvideo.TrainingVideoViewModel_HiltModules;
import com.ralvafen.ralvafen.view.VideoCallActivity_GeneratedInjector;
import com.ralvafen.ralvafen.view.VideoCallViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Generated by Hilt.
 */
public final class RalvaFenApplication_HiltComponents {
  /**
   * The private constructor keeps the outer class a pure namespace; only its nested component and
   * module declarations are used.
   */
  private RalvaFenApplication_HiltComponents() {
  }

  /**
   * Child of ActivityRetainedC, installed there through ViewModelCBuilderModule, so view models
   * see that component's and SingletonC's bindings plus CallModule, RxProviders and
   * CustomBranding, which no other component here lists. It carries one BindsModule for each of
   * the same 15 view models whose KeyModule sits in ActivityRetainedC, so adding a view model
   * means naming it in both lists.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          CallModule.class,
          RxProviders.class,
          CustomBranding.class,
          LoginViewModel_HiltModules.BindsModule.class,
          NotificationCenterViewModel_HiltModules.BindsModule.class,
          PostQuestionsViewModel_HiltModules.BindsModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          TrainingVideoViewModel_HiltModules.BindsModule.class,
          CallHistoryViewModel_HiltModules.BindsModule.class,
          ContactViewModel_HiltModules.BindsModule.class,
          LogsViewModel_HiltModules.BindsModule.class,
          VideoCallViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          TrainingDocumentsViewModel_HiltModules.BindsModule.class,
          TrainingDocumentItemViewModel_HiltModules.BindsModule.class,
          AvailabilityHoursViewModel_HiltModules.BindsModule.class,
          LogsAlertDialogViewModel_HiltModules.BindsModule.class,
          LanguagesFragmentViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Bound to ViewModelComponentBuilder by ViewModelCBuilderModule, so the view-model factory
    // asks for the generic Hilt type and never names this generated class.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          LoginViewModel_HiltModules.KeyModule.class,
          NotificationCenterViewModel_HiltModules.KeyModule.class,
          PostQuestionsViewModel_HiltModules.KeyModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          TrainingVideoViewModel_HiltModules.KeyModule.class,
          CallHistoryViewModel_HiltModules.KeyModule.class,
          ContactViewModel_HiltModules.KeyModule.class,
          LogsViewModel_HiltModules.KeyModule.class,
          VideoCallViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          TrainingDocumentsViewModel_HiltModules.KeyModule.class,
          TrainingDocumentItemViewModel_HiltModules.KeyModule.class,
          AvailabilityHoursViewModel_HiltModules.KeyModule.class,
          LogsAlertDialogViewModel_HiltModules.KeyModule.class,
          LanguagesFragmentViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Reached from SingletonC through the ActivityRetainedComponentBuilderEntryPoint it implements
    // and the binding in ActivityRetainedCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Child of SingletonC with no modules of its own, so it supplies only singleton-level bindings;
   * the only service injector it implements is FcmListenerService_GeneratedInjector.
   */
  @Subcomponent
  public abstract static class ServiceC implements FcmListenerService_GeneratedInjector,
      ServiceComponent, GeneratedComponent {
    /**
     * Exposed as ServiceComponentBuilder by ServiceCBuilderModule and fetched through SingletonC's
     * ServiceComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC that implements seven activity injectors.
   * CustomBrandingFragmentUtils bindings installed here reach these activities and every
   * FragmentC, ViewC and ViewWithFragmentC below, and the entry points let Hilt's managers pull
   * view-model factories and the fragment and view builders from an activity's component.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          CustomBrandingFragmentUtils.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      LoginActivity_GeneratedInjector,
      PostQuestionActivity_GeneratedInjector,
      NotificationCenter_GeneratedInjector,
      TrainingVideoActivity_GeneratedInjector,
      VideoCallActivity_GeneratedInjector,
      SpeedTestActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    // Exposed as ActivityComponentBuilder by ActivityCBuilderModule, which ActivityRetainedC
    // installs.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Child of ActivityC implementing ten fragment injectors, LogsAlertDialog among them; it adds no
   * bindings and only wires in ViewWithFragmentC as its child.
   */
  @Subcomponent(modules = {ViewWithFragmentCBuilderModule.class})
  public abstract static class FragmentC implements CallHistoryFragment_GeneratedInjector,
      ContactFragment_GeneratedInjector,
      LoginFragment_GeneratedInjector,
      LogsFragment_GeneratedInjector,
      SettingsFragment_GeneratedInjector,
      TrainingDocumentsListFragment_GeneratedInjector,
      TrainingDocumentItemFragment_GeneratedInjector,
      AvailabilityHoursFragment_GeneratedInjector,
      LogsAlertDialog_GeneratedInjector,
      LanguagesFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    // Exposed as FragmentComponentBuilder by FragmentCBuilderModule, installed in ActivityC.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf under FragmentC with no modules or injectors, so views created with a fragment see just
   * the fragment's bindings and those of the components above it.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Exposed as ViewWithFragmentComponentBuilder by the module FragmentC installs.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Leaf under ActivityC with no modules or injectors, for views tied to an activity but not to a
   * fragment.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Exposed as ViewComponentBuilder by ViewCBuilderModule, installed in ActivityC.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          NetworkModule.class,
          RepositoryModule.class,
          CoroutinesScopesModule.class,
          AppContainer.class,
          SSoModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements RalvaFenApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Listing ViewModelC under subcomponents makes it a child of whichever component installs this
   * module, here ActivityRetainedC.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  abstract static interface ViewModelCBuilderModule {
    /**
     * Lets callers request the Hilt interface ViewModelComponentBuilder and receive this
     * subcomponent's generated builder.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in SingletonC, making ActivityRetainedC its child.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  abstract static interface ActivityRetainedCBuilderModule {
    /**
     * Maps the Hilt builder type onto ActivityRetainedC's builder for the retained-component
     * manager.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in SingletonC, making ServiceC its child.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  abstract static interface ServiceCBuilderModule {
    /**
     * Same pattern: the generic ServiceComponentBuilder resolves to ServiceC.Builder.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each activity component is created under a retained
   * component.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  abstract static interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in ActivityC, making FragmentC its child.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  abstract static interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in FragmentC, making ViewWithFragmentC its child.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  abstract static interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC alongside FragmentCBuilderModule, so ViewC and FragmentC are siblings.
   */
  @Module(
      subcomponents = ViewC.class
  )
  abstract static interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }
}
