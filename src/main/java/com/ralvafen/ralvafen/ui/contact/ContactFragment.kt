/*
 * Builds a scrollable Compose contact screen inside a fragment, showing device details, an
 * optional support message with a phone number, and a button that opens the call flow.
 * onCreateView reads the view model's support text and user details and passes them to
 * ContactScreen, which lays them out. The button's lambda leads back to callSupport, which
 * navigates to the call graph. The view model comes from the generated Hilt base class, so the
 * fragment must be hosted where Hilt can inject it.
 */
package com.ralvafen.ralvafen.ui.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.ralvafen.stele.androidlibrary.data.entity.CallType
import com.ralvafen.ralvafen.ui.AmnInterpretingTheme
import com.ralvafen.ralvafen.ui.Black_600
import com.ralvafen.ralvafen.ui.vo.LceEvent
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class ContactFragment : Hilt_ContactFragment() {

    /**
     * viewModels() scopes the view model to this fragment, so it lasts across configuration
     * changes for as long as the fragment does.
     */
    private val viewModel: ContactViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Both values are read inside the content lambda, so the screen is built from
                // their current values each time this content runs.
                val supportText = viewModel.supportDetailsAndPhoneNumber.value
                val userDetails = viewModel.userDetails.value
                AmnInterpretingTheme {
                    ContactScreen(
                        supportDetailsAndPhoneNumber = supportText,
                        userDetails = userDetails,
                        supportBtnClick = {
                            callSupport()
                        }
                    )
                }
            }
        }
    }

    @Composable
    fun ContactScreen(
        supportDetailsAndPhoneNumber: LceEvent<Pair<String, String>>,
        userDetails: Map<String, String>,
        supportBtnClick: () -> Unit
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp)
                .verticalScroll(state = rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The CRLF break, together with maxLines = 2, puts the heading on two lines.
            Text(text = "Device\r\nInformation", maxLines = 2, style = MaterialTheme.typography.h4)

            // Black_600 is passed positionally between the named arguments, so it must stay in
            // second position.
            UserDetails(userDetails = userDetails, Black_600, modifier = Modifier.padding(vertical = 8.dp))

            // If the event has no data, the support block is left out, but the Call US button is
            // still drawn below the details.
            val info = supportDetailsAndPhoneNumber.data
            if (info != null) {
                // The pair's first element is the message shown above the number, and its second
                // element is the phone number itself.
                SupportAndPhoneNumber(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(4.dp),
                    supportText = info.first,
                    phoneNumber = info.second
                )
            }
            Button(
                onClick = { supportBtnClick.invoke() },
                modifier = Modifier
                    .defaultMinSize(minWidth = 200.dp)
                    .padding(16.dp)
                    .align(Alignment.CenterHorizontally),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = (MaterialTheme.colors.secondary)
                )
            ) {
                Text(
                    text = "Call US",
                )
            }
        }
    }

    @Composable
    private fun SupportAndPhoneNumber(
        modifier: Modifier = Modifier,
        supportText: String,
        phoneNumber: String
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                supportText, modifier = Modifier.padding(vertical = 8.dp),
                style = MaterialTheme.typography.body1
            )
            // SelectionContainer lets the user select and copy the number, which the plain message
            // above it does not allow.
            SelectionContainer(modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(vertical = 8.dp)) {
                Text(
                    phoneNumber,
                    style = MaterialTheme.typography.h5.copy(color = Color.Black)
                )
            }
        }
    }

    private fun callSupport() {
        // Navigates with a generated directions action, passing "Support" as display text,
        // isResumedCall false, a positional 0 and the support call type's value, in that order.
        findNavController().navigate(
            ContactFragmentDirections.actionContactFragmentToCallNavGraph(
                displayText = "Support",
                isResumedCall = false,
                0,
                callType = CallType.SUPPORT_CALL.value
            )
        )
    }

    /**
     * Renders ContactScreen for the IDE preview with a success event and a fixed four-entry map,
     * and the empty trailing lambda stands in for the button action.
     */
    @Preview(showBackground = true)
    @Composable
    fun PreviewContactScreen() {
        val sampleData = mapOf(
            "Username:" to "test",
            "App Version:" to "appversion",
            "OS System:" to "os version",
            "Device Type:" to "device type"
        )
        AmnInterpretingTheme {
            ContactScreen(
                LceEvent.success(
                    Pair(
                        "loremIpsum, loremIpsum, loremIpsum, loremIpsum", "7772223344"
                    )
                ),
                sampleData
            ) {}
        }
    }
}
